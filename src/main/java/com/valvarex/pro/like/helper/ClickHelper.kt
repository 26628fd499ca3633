/*
 * Guards click actions with two timing rules, kept in shared singleton state: one drops repeat
 * taps, the other requires a burst of six taps within one second.
 */
package com.valvarex.pro.like.helper

import android.os.SystemClock

/**
 * 项目中的按钮点击工具类
 */
object ClickHelper {

    private var mLastClickTime: Long = 0

    /**
     * 避免按钮重复点击
     */
    fun click(click: () -> Unit) {
        // Taps within 1000 ms of the last accepted tap are ignored.
        if (System.currentTimeMillis() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = System.currentTimeMillis()
        click()
    }

    /**
     * 在一秒内点击6次
     */
    private const val DURATION = (1000).toLong()
    private const val COUNTS = 6
    var mHits = LongArray(COUNTS)
    fun continuousClick(click: () -> Unit) {
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //实现数组中的数据移动
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // The oldest of the last six stamps falling within DURATION means six taps in one second;
        // the array is then reset, so the next trigger needs six new taps.
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            mHits = LongArray(COUNTS)
            //重新初始化数组
            click()
        }
    }
}
