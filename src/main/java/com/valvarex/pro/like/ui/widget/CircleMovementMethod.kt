/*
 * Tracks one pressed ClickableSpan across touch events. ACTION_DOWN on a span records it and lays
 * a BackgroundColorSpan over the same range. Moving off the span, or ACTION_CANCEL, drops the
 * highlight. ACTION_UP removes the highlight and fires onClick only if the finger lifts over the
 * same span. clickableSpanAt maps touch coordinates to a text offset.
 */
package com.valvarex.pro.like.ui.widget

import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement whose pressed span gets the selector colour as background until the finger
 * lifts; the tap then runs the span.
 */
class CircleMovementMethod(private val clickedColor: Int) : LinkMovementMethod() {
    /**
     * Both are null while nothing is pressed; they are set together on DOWN and cleared together
     * in clearPressed.
     */
    private var pressedSpan: ClickableSpan? = null
    private var backgroundSpan: BackgroundColorSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false on a touch outside any span leaves the event to the TextView.
                val span = clickableSpanAt(widget, buffer, event) ?: return false
                pressedSpan = span
                backgroundSpan = BackgroundColorSpan(clickedColor).also {
                    // EXCLUSIVE_EXCLUSIVE keeps the highlight from growing over text inserted at
                    // either edge.
                    buffer.setSpan(it, buffer.getSpanStart(span), buffer.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                val span = pressedSpan ?: return false
                clearPressed(buffer)
                // The check compares identity, so a press that starts on one link and lifts on
                // another clicks neither.
                if (clickableSpanAt(widget, buffer, event) === span) span.onClick(widget)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving off clears pressedSpan, so the later UP returns false and fires nothing.
                if (pressedSpan != null && clickableSpanAt(widget, buffer, event) !== pressedSpan) clearPressed(buffer)
            }
            MotionEvent.ACTION_CANCEL -> clearPressed(buffer)
        }
        // After MOVE this stays true while a span is still held; CANCEL ends with false.
        return pressedSpan != null
    }

    private fun clearPressed(buffer: Spannable) {
        backgroundSpan?.let { buffer.removeSpan(it) }
        backgroundSpan = null
        pressedSpan = null
    }
}

/**
 * The clickable span under the touch point of widget's text, if any.
 */
internal fun clickableSpanAt(widget: TextView, buffer: Spanned, event: MotionEvent): ClickableSpan? {
    val layout = widget.layout ?: return null
    // Turns view coordinates into layout coordinates: a touch at x 120 with left padding 20 and no
    // scroll gives 100.
    val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
    val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
    val line = layout.getLineForVertical(y)
    // A touch in the empty space before or after a line's text returns null; without this check,
    // getOffsetForHorizontal would snap it to the nearest character and hit a link there.
    if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
    val offset = layout.getOffsetForHorizontal(line, x.toFloat())
    // A zero-width range returns the spans covering that offset; when several overlap, the first
    // one is used.
    return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
}
