/*
 * Callback taking one Boolean result whose empty body ignores it entirely.
 */
package com.valvarex.pro.like.ui.activity

object InitListener7Callback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
