/*
 * Shows a centered dialog that offers copy and delete actions and forwards the chosen one to the
 * caller's OnCopyOrDeleteItemClickListener. onCreate sets the layout and sizes the window to 65%
 * of the screen width. It then registers this dialog as the shared click handler for both labels
 * and passes showDelete to setGone on the delete label. onClick dispatches by view id and
 * dismisses after notifying the listener.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.setGone

class CommentDialog(
        private val mContext: Context,
        private val showDelete: Boolean,
        private val mListener: OnCopyOrDeleteItemClickListener)
    : Dialog(mContext, R.style.comment_dialog), View.OnClickListener {

    interface OnCopyOrDeleteItemClickListener {
        /**
         * 点击复制
         */
        fun onCopy()

        /**
         * 点击删除
         */
        fun onDelete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment)
        initWindowParams()
        initView()
    }

    private fun initWindowParams() {
        val window = window
        val m = (mContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay // 获取屏幕宽、高用
        val p = window!!.attributes
        // Example: a display 1080 pixels wide gives a width of 702 pixels; the height keeps
        // whatever value the attributes already held.
        p.width = (m.width * 0.65).toInt() // 宽度设置为屏幕宽度的0.65
        window.setGravity(Gravity.CENTER)
        // The changed attributes are assigned back to window.attributes so that the new width
        // takes effect.
        window.attributes = p
    }

    private fun initView() {
        findViewById<TextView>(R.id.copyTv).setOnClickListener(this)
        findViewById<TextView>(R.id.deleteTv).run {
            setGone(showDelete)
            setOnClickListener(this@CommentDialog)
        }
    }

    override fun onClick(v: View) {
        // Ids other than the two labels are ignored; each action calls the listener before
        // dismissing.
        when (v.id) {
            R.id.copyTv -> {
                mListener.onCopy()
                dismiss()
            }
            R.id.deleteTv -> {
                mListener.onDelete()
                dismiss()
            }
        }
    }
}
