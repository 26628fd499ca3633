package app.meltenix.kwa.common.util

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Keeps the page above the soft keyboard where adjustResize has no effect (full-screen or
 * translucent status bar windows): the content view is shrunk to end at the visible bottom while
 * the keyboard shows, and gets its full height back when it hides.
 */
object SoftHideKeyBoardUtil {

    /**
     * Call after setContentView, so the content view exists.
     */
    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val child = content.getChildAt(0) ?: return
        val params = child.layoutParams
        val visibleFrame = Rect()
        val location = IntArray(2)
        var previousBottom = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            child.getWindowVisibleDisplayFrame(visibleFrame)
            val visibleBottom = visibleFrame.bottom
            if (visibleBottom != previousBottom) {
                val fullHeight = child.rootView.height
                // More than a quarter of the window hidden at the bottom means the keyboard shows.
                if (fullHeight - visibleBottom > fullHeight / 4) {
                    child.getLocationInWindow(location)
                    params.height = visibleBottom - location[1]
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                child.requestLayout()
                previousBottom = visibleBottom
            }
        }
    }
}
