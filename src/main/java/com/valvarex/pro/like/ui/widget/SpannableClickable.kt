/*
 * Base clickable span that draws its text bold in textColor with no underline or shadow. Its one
 * abstract onClick(View) serves ClickableSpan and View.OnClickListener alike.
 */
package com.valvarex.pro.like.ui.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext

abstract class SpannableClickable : ClickableSpan, View.OnClickListener {
    private var textColor: Int = 0
    private val DEFAULT_COLOR_ID = R.color.purple

    constructor() {
        this.textColor = AppContext.context.resources.getColor(DEFAULT_COLOR_ID)
    }

    constructor(textColor: Int) {
        this.textColor = textColor
    }

    override fun updateDrawState(ds: TextPaint) {
        // super runs first so the settings below override the link color and underline it applies.
        super.updateDrawState(ds)
        ds.isFakeBoldText = true   //加粗效果

        ds.color = textColor   // 设置文本颜色
        // 去掉下划线
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }
}
