/*
 * Callback taking two Boolean results whose body is empty, so both are ignored.
 */
package com.valvarex.pro.like.ui.activity

object InitListener3Callback : (Boolean, Boolean) -> Unit{
    override fun invoke(p1: Boolean, p2: Boolean) {
    }
}
