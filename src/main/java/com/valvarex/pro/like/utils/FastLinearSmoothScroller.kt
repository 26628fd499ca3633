/*
 * A smooth scroller that keeps the default speed per pixel but caps the distance used for timing,
 * so any scroll longer than 1500 pixels takes the same time as a 1500-pixel one.
 */
package com.valvarex.pro.like.utils

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

class FastLinearSmoothScroller(context: Context?) :
    LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // 这里可以改变滑动的速度
        return super.calculateSpeedPerPixel(displayMetrics)

    }

    override fun calculateTimeForScrolling(dx: Int): Int {
        // 滑动时间最多按1500像素计算
        return super.calculateTimeForScrolling(Math.min(dx, 1500))
    }
}
