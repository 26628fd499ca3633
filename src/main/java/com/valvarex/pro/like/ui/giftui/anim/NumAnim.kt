/*
 * Plays a 400 ms overshoot pulse that scales a view from 1.6x back to normal, keeping only the
 * newest run, because each start stops the previous set before launching a new one.
 */
package com.valvarex.pro.like.ui.giftui.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * Description: 实现数字改变时字体放大缩小的动画,有两种效果：
 * <br>　
 * <br>　
 * <br>１. * 快速的点击 时，缩小动画立刻取消并且执行下个点击时的放大动画。
 * <br>　
 * <br>2. * 当连续点击的时间间隔超过了 放大缩小动画的时长，则取消掉所有动画，重新立即执行点击后的放大动画。
 * <br>　
 * <br>　
 */
class NumAnim {
    private var lastAnimator: Animator? = null
    /**
     * 开始执行动画
     */
    fun start(view: View?) {


        // 快速点击时：　取消掉上一个动画
        if (null != lastAnimator) {
            // Listeners are removed first so the forced end fires no callbacks; end() then snaps
            // the old set to its final 1.0 scale.
            lastAnimator!!.removeAllListeners()
            lastAnimator!!.end()
            lastAnimator!!.cancel()
        }
        val anim1 = ObjectAnimator.ofFloat(view, "scaleX", *floatArrayOf(1.6f, 1.0f))
        val anim2 = ObjectAnimator.ofFloat(view, "scaleY", *floatArrayOf(1.6f, 1.0f))
        val animatorSet = AnimatorSet()
        // The set is stored before it starts so that the next call can interrupt it.
        lastAnimator = animatorSet
        animatorSet.duration = 400
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.playTogether(anim1, anim2)
        animatorSet.start()
    }

}
