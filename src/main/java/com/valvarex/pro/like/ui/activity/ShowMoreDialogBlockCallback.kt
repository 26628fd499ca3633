/*
 * When invoked, marks the user bean as blocked and shows a success toast, whatever the Boolean
 * argument.
 */
package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.model.UserDetailBean
import com.valvarex.pro.like.other.toast

class ShowMoreDialogBlockCallback(private val data: UserDetailBean) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        data.isBlock = true
        toast("拉黑成功")
    }
}
