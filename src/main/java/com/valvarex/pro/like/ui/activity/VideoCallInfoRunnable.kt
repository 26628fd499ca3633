/*
 * Runnable that makes the given hang-up view visible when run.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View

internal class VideoCallInfoRunnable(val hangUpBtn: View) : Runnable {

    override fun run() {
        hangUpBtn.visibility = View.VISIBLE
    }
}
