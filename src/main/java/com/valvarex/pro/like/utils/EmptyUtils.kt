package com.valvarex.pro.like.utils

import com.blankj.utilcode.util.ObjectUtils

object EmptyUtils {
    /**
     * Null, empty text, collections, maps and arrays count as empty.
     */
    fun isEmpty(any: Any?): Boolean = ObjectUtils.isEmpty(any)
}
