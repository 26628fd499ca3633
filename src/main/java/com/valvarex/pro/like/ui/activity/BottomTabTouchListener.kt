/*
 * Gives a view a quick shrink-and-restore pulse when the finger lifts; pressing down does nothing.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Handler
import android.view.MotionEvent
import android.view.View

internal class BottomTabTouchListener(private val animView: View) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {

        } else if (event.action == MotionEvent.ACTION_UP) {
            animView.animate().scaleX(0.7f).scaleY(0.7f).setDuration(20).start()
            // The restore is posted 20 ms later, matching the shrink duration, so the two
            // animations run back to back.
            Handler().postDelayed({
                animView.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }, 20)
        }
        // Not consuming the event lets the touched view still handle it, including its click
        // listeners.
        return false// return is important...
    }
}
