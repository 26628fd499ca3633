/*
 * Its invoke body is empty, so the Boolean result is discarded.
 */
package com.valvarex.pro.like.ui.activity

/**
 * 举报动态回调
 */
object ReportTrendCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }

}
