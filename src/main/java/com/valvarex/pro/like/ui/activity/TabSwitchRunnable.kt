/*
 * Switches the main activity to tab 1 on the UI thread, from any thread.
 */
package com.valvarex.pro.like.ui.activity

internal class TabSwitchRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        activity.runOnUiThread {
            activity.onTabSelect(1)
        }
    }
}
