/*
 * Callback taking a success flag and a message; it ignores both.
 */
package com.valvarex.pro.like.ui.fragment

object MineInitDataCallback1 : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {}
}
