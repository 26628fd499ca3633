/*
 * After any animation on the watched view ends, fades it out and shrinks it to zero scale on both
 * axes.
 */
package com.valvarex.pro.like.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class FloatAnimEndListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        view.animate().alpha(0f)
                .scaleY(0f)
                .scaleX(0f)
                .start()
    }
}
