package com.valvarex.pro.like.ui.fragment

/**
 * This does nothing, and the refresh result and message are discarded.
 */
object MineRefreshUserInfoCallback1 : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {}
}
