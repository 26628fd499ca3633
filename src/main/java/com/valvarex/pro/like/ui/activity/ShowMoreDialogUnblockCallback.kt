/*
 * When invoked, clears the user bean's blocked flag and shows a toast, whatever the Boolean
 * argument.
 */
package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.model.UserDetailBean
import com.valvarex.pro.like.other.toast

class ShowMoreDialogUnblockCallback(private val data: UserDetailBean) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        data.isBlock = false
        toast("已从黑名单移出")
    }
}
