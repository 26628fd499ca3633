/*
 * Clickable span that draws its text underlined in the fixed color #FFFFAA00, leaving subclasses
 * to supply only onClick.
 */
package com.valvarex.pro.like.helper

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

abstract class OnColorTextClick : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#FFFFAA00")
        ds.isUnderlineText = true
    }

    abstract override fun onClick(widget: View)
}
