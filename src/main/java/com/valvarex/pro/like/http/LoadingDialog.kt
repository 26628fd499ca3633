/*
 * Keeps at most one loading dialog for the whole app in a singleton. show always cancels the
 * current dialog before building a new one from the dialog_loading layout. cancel clears both
 * references so the next show starts fresh. Errors while showing or closing are caught and only
 * logged.
 */
package com.valvarex.pro.like.http

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.utils.LogUtil

/**
 * The object holds a Dialog and its view, both of which keep the Context they were created with.
 */
@SuppressLint("StaticFieldLeak")
/**
 * desc:显示加载的对话框
 */

object LoadingDialog {

    private var dialog: Dialog? = null
    private var tvMessage: TextView? = null


    /** 显示加载 */
    fun show(context: Context, message: String?, canCanel: Boolean = true) {
        try {
            // 先取消之前的窗口
            cancel()
            dialog = Dialog(context, R.style.NormalDialog)
            val dialogView = View.inflate(context, R.layout.dialog_loading, null)
            tvMessage = dialogView.findViewById<TextView>(R.id.tv_message)
            // An empty or null message leaves the layout's own text in place.
            if (!TextUtils.isEmpty(message)) {
                tvMessage?.text = message
            }
            // The same flag controls both the back key and touches outside the dialog.
            dialog?.setCancelable(canCanel)
            dialog?.setCanceledOnTouchOutside(canCanel)
            dialog?.setContentView(dialogView)
            dialog?.show()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    /** 显示加载 */
    fun show(context: Context) {
        show(context, null, true)
    }


    fun isShowing(): Boolean {
        if (dialog == null) return false
        return dialog!!.isShowing
    }


    /** 关闭加载 */
    fun cancel() {
        try {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.cancel()
                }
            }
            dialog = null
            tvMessage = null
        } catch (e: Exception) {
            LogUtil.e(e.message)
        }
    }


}
