package com.valvarex.pro.like.ui.fragment

/**
 * Ignores the dialog result, and the recording list is not opened afterward.
 */
object RecordAuthCallback : (Boolean) -> Unit {
    override fun invoke(sureAuth: Boolean) {}
}
