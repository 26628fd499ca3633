/*
 * Handles TrendAdapter item callbacks for the activity's list: praise, taps on a comment, and taps
 * on users. A praise is passed, after a login check, to TrendHandleHelper with the post id and row
 * position. A comment tap finds the comment by parent row and index. The author's own comment
 * opens a copy/delete dialog, and anyone else's opens a reply editor aimed at that author.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Context
import android.text.ClipboardManager

import com.valvarex.pro.like.adapter.TrendAdapter
import com.valvarex.pro.like.helper.TrendHandleHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.model.CommentConfig
import com.valvarex.pro.like.model.ReplyUser
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.ui.dialog.CommentDialog
import com.valvarex.pro.like.utils.ToastUtil

class TrendItemStateListener(private val activity: AnchorDetailActivity) : TrendAdapter.OnItemStateChangedListener {
    override fun onPraiseClick(position: Int, id: String) {
        if (UserHelper.checkLogin(activity)) {
            TrendHandleHelper.praise(activity, id, position)
        }
    }

    override fun onCommentListItemClick(parentPosition: Int, position: Int) {
        // A null comments list ends handling. Otherwise the item is read again and indexed by
        // position.
        if ((activity.mAdapter.getItem(parentPosition) as TrendModel).comments != null) {
            val model = (activity.mAdapter.getItem(parentPosition) as TrendModel).comments?.get(position)
            if (model != null) {
                // A match between the current user's id and the comment author's id chooses the
                // copy/delete dialog over the reply editor.
                if (activity.curUser?.userId == model.userId) {
                    CommentDialog(activity, activity.curUser?.userId.toString() == model.userId, object : CommentDialog.OnCopyOrDeleteItemClickListener {

                        override fun onDelete() {
                            // Deletion is passed to the activity with the parent row and the
                            // comment's id.
                            activity.deleteComment(parentPosition, model.id)
                        }

                        override fun onCopy() {
                            val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Setting text on the clipboard manager replaces its contents with the
                            // comment body.
                            cmb.text = model.content
                        }

                    }).show()
                } else {
                    // The reply config carries the parent row, the comment index, the REPLY type
                    // and the author's id and nickname as strings.
                    activity.updateEditTextBodyVisible(CommentConfig(parentPosition, position, CommentConfig.Type.REPLY, ReplyUser(model.userId.toString(), model.nickName.toString())))
                }
            }
        }
    }

    override fun onPraiseOrCommentListItemUserClick(userId: String) {
        // Shows the tapped user's id in a short toast, prefixed with "id:".
        ToastUtil.toastShort(activity, "id:" + userId)
    }

}
