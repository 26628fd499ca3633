package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.valvarex.pro.like.R

/**
 * A layout whose children sit on spreading ripples (a CircleWaveView behind them).
 */
class RippleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val wave = CircleWaveView(context).apply {
        style = Paint.Style.FILL
        color = R.color.purple
        duration = 2000
    }

    init {
        addView(wave, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun startRippleAnimation() = wave.start()

    fun stopRippleAnimation() = wave.stopImmediately()
}
