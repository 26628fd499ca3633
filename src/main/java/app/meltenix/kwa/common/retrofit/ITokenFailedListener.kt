/*
 * Single-method callback: failed() takes no arguments and returns nothing.
 */
package app.meltenix.kwa.common.retrofit

interface ITokenFailedListener {

    fun failed()
}
