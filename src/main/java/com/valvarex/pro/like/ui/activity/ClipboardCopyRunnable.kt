package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.utils.ClipboardUtil

class ClipboardCopyRunnable(private val wechatCode: String?) : Runnable {
    override fun run() {
        // A null or empty code skips the copy, but the paste step always runs.
        if (!wechatCode.isNullOrEmpty()) {
            ClipboardUtil.clipboardCopyText(AppContext.context, wechatCode)
        }
        ClipboardUtil.pasteText(AppContext.application)
    }
}
