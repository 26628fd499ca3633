package com.valvarex.pro.like.ui.widget

import android.annotation.SuppressLint
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Touch listener for a TextView showing text: a tap on one of its clickable spans runs that
 * span, any other touch is left to the view.
 */
class TouchTextView(private val text: Spanned) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val tv = v as? TextView ?: return false
        val span = clickableSpanAt(tv, text, event) ?: return false
        if (event.action == MotionEvent.ACTION_UP) span.onClick(tv)
        return true
    }
}
