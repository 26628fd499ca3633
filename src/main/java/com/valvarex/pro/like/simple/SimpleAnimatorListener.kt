/*
 * Implements every Animator.AnimatorListener callback with an empty body, so subclasses override
 * only the events they need.
 */
package com.valvarex.pro.like.simple

import android.animation.Animator

open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {

    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}
