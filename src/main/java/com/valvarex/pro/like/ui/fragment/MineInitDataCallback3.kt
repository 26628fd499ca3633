/*
 * Callback taking a success flag and a message; it ignores both.
 */
package com.valvarex.pro.like.ui.fragment

object MineInitDataCallback3 : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {}
}
