/*
 * Shared String callback with an empty body; invoking it has no effect.
 */
package com.valvarex.pro.like.ui.activity

@Suppress("UNUSED_PARAMETER")
internal object RefreshStatusCallback : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
