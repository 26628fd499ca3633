/*
 * A no-argument callback that opens AliFaceAuthenticationActivity from the held activity without
 * notifying any listener.
 */
package com.valvarex.pro.like.utils

import android.app.Activity
import android.content.Intent

import com.valvarex.pro.like.ui.activity.AliFaceAuthenticationActivity

internal class ShowUnAuthenticationAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, AliFaceAuthenticationActivity::class.java))
    }
}
