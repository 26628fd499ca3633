package com.valvarex.pro.like.ui.fragment

/**
 * This is a no-op, and the refresh outcome and message are ignored.
 */
object MineRefreshUserInfoCallback2 : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {}
}
