/*
 * Runnable that shows the given hang-up view by setting it VISIBLE.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View

internal class CallConnectedRunnable(val hangUpBtn: View):Runnable {

    override fun run() {
        hangUpBtn.visibility = View.VISIBLE
    }
}
