package com.valvarex.pro.like.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.blankj.utilcode.util.ToastUtils

object ClipboardUtil {

    /**
     * Puts the text on the clipboard as plain text; showToast tells the user it was copied.
     */
    fun clipboardCopyText(context: Context, text: CharSequence?, showToast: Boolean = true) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("Label", text))
        if (showToast) {
            ToastUtils.showShort("复制成功")
        }
    }

    /**
     * The text of the clipboard's first item, or null when it holds none.
     */
    fun pasteText(context: Context): String? {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        val clip = manager.primaryClip
        if (clip == null || clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(context)?.toString()
    }
}
