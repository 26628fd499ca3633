/*
 * Global click timing state shared by every click listener in Extend.
 */
package com.valvarex.pro.like.other

object ViewClickDelay {
    var lastClickTime: Long = 0
    var hash: Int = 0
    var SPACE_TIME: Long = 600
    var DOUBLE_TIME = 500L //双击事件时间间隔
}
