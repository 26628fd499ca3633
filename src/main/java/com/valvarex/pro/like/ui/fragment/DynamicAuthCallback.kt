/*
 * Single-flag callback for the dynamics authentication dialog; it ignores the flag.
 */
package com.valvarex.pro.like.ui.fragment

object DynamicAuthCallback : (Boolean) -> Unit {
    override fun invoke(sureAuth: Boolean) {}
}
