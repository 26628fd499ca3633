/*
 * Shared Boolean callback with an empty body; invoking it has no effect.
 */
package com.valvarex.pro.like.ui.activity

@Suppress("UNUSED_PARAMETER")
internal object ClickFloatButtonCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
