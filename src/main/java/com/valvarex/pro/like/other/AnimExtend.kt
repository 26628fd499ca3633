/*
 * Extension functions that animate a View: a looping rotation shake, and a press-down scale effect
 * on touch.
 */
package com.valvarex.pro.like.other

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * There are eleven keyframes spaced at 0.1 fractions with alternating signs. With the defaults,
 * the view swings between -10 and 10 degrees every 100 ms of a 1000 ms cycle, starting and ending
 * at 0. repeatCount -1 loops forever, so the caller must cancel the returned animator. The 1000 ms
 * startDelay applies only before the first cycle.
 */
fun View.startShakeByPropertyAnim(shakeDegrees: Float = 10f): ValueAnimator {
    val keyframe1 = Keyframe.ofFloat(0f, 0f)
    val keyframe2 = Keyframe.ofFloat(.1f, -shakeDegrees)
    val keyframe3 = Keyframe.ofFloat(.2f, shakeDegrees)
    val keyframe4 = Keyframe.ofFloat(.3f, -shakeDegrees)
    val keyframe5 = Keyframe.ofFloat(.4f, shakeDegrees)
    val keyframe6 = Keyframe.ofFloat(.5f, -shakeDegrees)
    val keyframe7 = Keyframe.ofFloat(.6f, shakeDegrees)
    val keyframe8 = Keyframe.ofFloat(.7f, -shakeDegrees)
    val keyframe9 = Keyframe.ofFloat(.8f, shakeDegrees)
    val keyframe10 = Keyframe.ofFloat(.9f, -shakeDegrees)
    val keyframe11 = Keyframe.ofFloat(1f, 0f)
    val pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
            keyframe1,
            keyframe2, keyframe3,
            keyframe4, keyframe5,
            keyframe6, keyframe7,
            keyframe8, keyframe9,
            keyframe10, keyframe11)
    val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRotation).apply {
        duration = 1000
        repeatCount = -1//无限循环
        startDelay = 1000
    }
    objectAnimator.start()
    return objectAnimator
}

@SuppressLint("ClickableViewAccessibility")
fun View.addClickScale(scale: Float = 0.9f, duration: Long = 60) {
    // This replaces any existing touch listener. Returning onTouchEvent(event) keeps the view's
    // normal click handling working.
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                animate().scaleX(scale).scaleY(scale)
                        .setDuration(duration).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                animate().scaleX(1f).scaleY(1f)
                        .setDuration(duration).start()
        }
        onTouchEvent(event)
    }
}
