package com.valvarex.pro.like.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.valvarex.pro.like.R

/**
 * A sine wave filled to the bottom, moving one wave length every duration ms while animated.
 */
class WaterWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.purple)
    }
    private val path = Path()
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    fun setWaterWaveViewSetting(duration: Int, colorRes: Int) {
        animator.duration = duration.toLong()
        paint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun startAnimation() {
        if (animator.isPaused) animator.resume() else if (!animator.isStarted) animator.start()
    }

    fun pauseAnimation() {
        animator.pause()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return
        val amplitude = height / 4f
        val baseY = height / 2f
        path.reset()
        path.moveTo(0f, height.toFloat())
        var x = 0
        while (x <= width) {
            val angle = 2 * Math.PI * (x.toDouble() / width + phase)
            path.lineTo(x.toFloat(), baseY + amplitude * Math.sin(angle).toFloat())
            x += 4
        }
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
