/*
 * Singleton no-argument function object whose invoke does nothing.
 */
package com.valvarex.pro.like.ui.activity

internal object ShowCallTipAction : () -> Unit {
    override fun invoke() {
    }
}
