package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat

/**
 * Circles that grow from initialRadius to the view's edge and fade out, a new one every
 * speed ms while started.
 */
class CircleWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circles = ArrayList<Long>()
    private var running = false

    var initialRadius = 0f
    var duration = 2000L
    var speed = 500L
    var interpolator: Interpolator = LinearInterpolator()
    var style: Paint.Style = Paint.Style.FILL
        set(value) {
            field = value
            paint.style = value
        }

    /** A colour resource id. */
    var color: Int = 0
        set(value) {
            field = value
            paint.color = ContextCompat.getColor(context, value)
        }

    private val createCircle = object : Runnable {
        override fun run() {
            if (!running) return
            circles.add(System.currentTimeMillis())
            invalidate()
            postDelayed(this, speed)
        }
    }

    fun start() {
        if (running) return
        running = true
        createCircle.run()
    }

    fun stopImmediately() {
        running = false
        removeCallbacks(createCircle)
        circles.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val now = System.currentTimeMillis()
        val maxRadius = Math.min(width, height) / 2f
        val alpha = paint.alpha
        val iterator = circles.iterator()
        while (iterator.hasNext()) {
            val fraction = (now - iterator.next()).toFloat() / duration
            if (fraction >= 1f) {
                iterator.remove()
                continue
            }
            val progress = interpolator.getInterpolation(fraction)
            paint.alpha = (alpha * (1f - progress)).toInt()
            canvas.drawCircle(width / 2f, height / 2f, initialRadius + (maxRadius - initialRadius) * progress, paint)
            paint.alpha = alpha
        }
        if (circles.isNotEmpty()) postInvalidateDelayed(16)
    }

    override fun onDetachedFromWindow() {
        stopImmediately()
        super.onDetachedFromWindow()
    }
}
