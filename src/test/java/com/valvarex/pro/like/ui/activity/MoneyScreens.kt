package com.valvarex.pro.like.ui.activity

import android.os.Looper
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.valvarex.pro.like.other.ViewClickDelay

/** The latest toast's text (ToastUtils shows it in a view of its own), after the main looper has run. */
internal fun lastToast(): String {
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text.toString()
}

/** Lets the click throttles' time (the wall clock) pass, so that the same view takes the next click. */
internal fun waitThrottle() = Thread.sleep(ViewClickDelay.SPACE_TIME + 100)
