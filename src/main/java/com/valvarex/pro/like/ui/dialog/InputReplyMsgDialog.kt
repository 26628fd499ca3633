/*
 * A cancelable input dialog for writing a comment or reply. Typed text is trimmed and, if anything
 * is left, passed to OnTextSendListener; the keyboard is then hidden, the field cleared and the
 * dialog dismissed. The send button and the editor's done/enter action both run that same
 * trim-and-empty check. A layout-change listener compares the window's visible frame with the root
 * view height and keeps the last gap in mLastDiff, so the dialog closes when the soft keyboard
 * goes from shown to hidden. dismiss resets that gap, forceInputViewGetFocus raises the keyboard,
 * and setReplyName sets the hint.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.CommentConfig

/**
 * 评论或回复输入框
 */
class InputReplyMsgDialog(private val mContext: Context, private var mOnTextSendListener: OnTextSendListener) :
    Dialog(mContext, R.style.InputDialog) {

    private val mInputView: EditText
    private val rlDlg: View
    private val confirmBtn: TextView
    private val imm: InputMethodManager
    /**
     * Pixel gap below the visible frame at the previous layout pass; a positive value means the
     * keyboard was showing. It starts at 0 and is reset in dismiss, so a reopened dialog is not
     * closed by a stale value on its first layout.
     */
    private var mLastDiff = 0

    init {
        setCancelable(true)
        setContentView(R.layout.dialog_input_reply_msg)
        mInputView = findViewById<View>(com.zalvavik.pro.like.R.id.et_content) as EditText
        mInputView.inputType = InputType.TYPE_CLASS_TEXT
        confirmBtn = findViewById<View>(com.zalvavik.pro.like.R.id.tv_send) as TextView
        imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        confirmBtn.setOnClickListener {
            val chars = mInputView.text.toString()
            //去掉首尾的空白字符
            val outputText = chars.trim { it <= ' ' }
            // On empty input only the toast is shown and the dialog stays open.
            if (!TextUtils.isEmpty(outputText)) {
                mOnTextSendListener.onTextSend(outputText)
                imm.showSoftInput(mInputView, InputMethodManager.SHOW_FORCED)
                imm.hideSoftInputFromWindow(mInputView.windowToken, 0)
                mInputView.setText("")
                dismiss()
            } else {
                Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_LONG)
                    .show()
            }
            // Runs on both branches, so the field is cleared even after the empty-input toast.
            mInputView.setText(null)
        }
        //***************************** 事件盒子监听 ******************************************************************************** begin
        //发送按钮监听
        mInputView.setOnEditorActionListener { v, actionId, event ->
            var isSend = false
            // actionId is matched against IME action constants and key codes alike. The done/enter
            // branch returns true to mark the action as consumed; any other id returns false and
            // falls back to default editor handling.
            when (actionId) {
                KeyEvent.KEYCODE_BACK -> {//返回键
                    dismiss()
                }
                EditorInfo.IME_ACTION_DONE, KeyEvent.KEYCODE_ENTER -> run {
                    val content = mInputView.text.toString().trim { it <= ' ' }
                    if (content.isNotEmpty()) {
                        mOnTextSendListener.onTextSend(content)
                        imm.hideSoftInputFromWindow(mInputView.windowToken, 0)
                        mInputView.setText("")
                        dismiss()
                    } else {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_LONG)
                            .show()
                    }
                    isSend = true
                }
            }
            isSend

        }
        mInputView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                Log.d("My test", "onKey " + event!!.characters)

                // Returning false leaves every key to normal EditText handling; this listener only
                // logs.
                return false
            }
        })
        //外部取消
        rlDlg = findViewById(R.id.rl_outside_view)
        rlDlg.setOnClickListener {
            if (it.id != com.zalvavik.pro.like.R.id.ll_comment_container) {//点击键盘外部
                dismiss()
            }
        }
        val llComment = findViewById<View>(com.zalvavik.pro.like.R.id.ll_comment_container)
        llComment.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                //判断窗口可见区域大小
                val r = Rect()
                val w = window
                if (w != null) {
                    val d = w.decorView
                    if (d != null) {
                        d.getWindowVisibleDisplayFrame(r)
                        val mScreenHeight = d.rootView.height
                        // Example: root height 2000 and keyboard open, visible bottom 1200, so the
                        // diff is 800. After the keyboard closes the bottom is 2000 and the diff
                        // is 0, and because mLastDiff was 800 the dialog dismisses.
                        val heightDiff = mScreenHeight - r.bottom
                        //软键盘由显示变为隐藏时关闭弹窗
                        if (heightDiff <= 0 && mLastDiff > 0) {
                            dismiss()
                        }
                        // Stored after the check so the next layout pass compares against this
                        // one.
                        mLastDiff = heightDiff
                    }
                }
            }
        })
        // A tap on the comment container itself hides the keyboard before closing.
        llComment.setOnClickListener {
            imm.hideSoftInputFromWindow(mInputView.windowToken, 0)
            dismiss()
        }
        //***************************** 事件盒子监听 ******************************************************************************** end
    }

    /**
     * 强制弹出输入法
     */
    fun forceInputViewGetFocus() {
        // Focusability is set before requestFocus so the request can succeed; SHOW_IMPLICIT only
        // acts on a view that already has focus.
        mInputView.isFocusable = true
        mInputView.isFocusableInTouchMode = true
        mInputView.requestFocus()
        val imm = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 设置回复谁
     */
    fun setReplyName(commentConfig: CommentConfig?) {
        // A null config leaves the hint unchanged. Without a replyUser the plain comment string is
        // used; otherwise the reply format is filled with that user's name.
        if (commentConfig != null) {
            var replyName: String
            if (commentConfig.replyUser == null) {
                replyName = mContext.getString(R.string.comment)
            } else {
                replyName =
                    mContext.getString(R.string.format_reply_at, commentConfig.replyUser?.userName.toString())
            }
            mInputView.hint = replyName
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after the dialog closes so the keyboard-hide check starts fresh on the next
        // show.
        mLastDiff = 0
    }

    /**
     * Receives only trimmed, non-empty text.
     */
    interface OnTextSendListener {
        fun onTextSend(msg: String)
    }
}
