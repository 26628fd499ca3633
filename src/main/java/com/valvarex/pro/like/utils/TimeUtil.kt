package com.valvarex.pro.like.utils

object TimeUtil {

    /**
     * Milliseconds to whole seconds, rounding half up: 1499 gives 1, 1500 gives 2.
     */
    fun getSecondsByMilliseconds(milliseconds: Long): Long = (milliseconds + 500) / 1000
}
