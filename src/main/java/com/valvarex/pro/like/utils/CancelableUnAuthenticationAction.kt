/*
 * A no-argument callback that first calls the listener with true to report a cancel, then opens
 * AliFaceAuthenticationActivity from the given activity.
 */
package com.valvarex.pro.like.utils

import android.app.Activity
import android.content.Intent

import com.valvarex.pro.like.ui.activity.AliFaceAuthenticationActivity

internal class CancelableUnAuthenticationAction(
    private val listener: (cancel: Boolean) -> Unit,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        listener(true)
        activity.startActivity(Intent(activity, AliFaceAuthenticationActivity::class.java))
    }
}
