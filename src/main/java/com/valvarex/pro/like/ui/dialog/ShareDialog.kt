/*
 * Shows a bottom-styled dialog fragment where the user picks where to share a link. show stores
 * the share info and host activity, then adds the fragment at once; onStart then styles the dialog
 * and wires its buttons. Each platform button writes its media into the stored share info, hands
 * it with the activity to ShareHelper.share and closes the dialog. show must come before onStart,
 * or the dialog closes itself.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.ShareHelper
import com.valvarex.pro.like.model.ShareInfo
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.utils.DialogUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareDialog : DialogFragment() {

    /**
     * Set only in show; every handler reads and changes this same object.
     */
    private lateinit var mShareInfo: ShareInfo
    /**
     * Kept as a field because the click handlers run long after show returns.
     */
    private lateinit var shareActivity: RxAppCompatActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_share, null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built.
        return Dialog(activity!!, R.style.BottomDialog)
    }

    fun show(activity: RxAppCompatActivity, shareInfo: ShareInfo) {
        this.mShareInfo = shareInfo
        this.shareActivity = activity
        // The isAdded check, with the add committed at once, keeps a second call from adding the
        // fragment again while it is showing; the fields still take the newer values.
        if (!isAdded) super.showNow(activity.supportFragmentManager, "login")
    }

    override fun onStart() {
        super.onStart()
        // A dialog the system restored was never given its share info, so it closes.
        if (!::mShareInfo.isInitialized) return dismiss()
        // Runs on every start, so the buttons are wired again after each restart.
        DialogUtil.setDialogBottom(dialog!!)
        initDialogView()
    }

    private fun initDialogView() {
        // Each share button sets the media, shares with an empty callback and dismisses without
        // waiting for the share to finish.
        dialog?.findViewById<View>(com.zalvavik.pro.like.R.id.btnWeChat)?.setOnClickDelay {
            mShareInfo.shareMedia = SHARE_MEDIA.WEIXIN
            ShareHelper.share(shareActivity, mShareInfo) {
            }
            dismiss()
        }

        dialog?.findViewById<View>(com.zalvavik.pro.like.R.id.btnWeChatC)?.setOnClickDelay {
            mShareInfo.shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE
            ShareHelper.share(shareActivity, mShareInfo) {
            }
            dismiss()
        }

        dialog?.findViewById<View>(com.zalvavik.pro.like.R.id.layout_qq)?.setOnClickDelay {
            mShareInfo.shareMedia = SHARE_MEDIA.QQ
            ShareHelper.share(shareActivity, mShareInfo) {
            }
            dismiss()
        }

        // Copies the share link instead of sharing to a platform
        dialog?.findViewById<View>(com.zalvavik.pro.like.R.id.layout_link)?.setOnClickDelay {
            OtherUtil.copyStr(mShareInfo.url)
            dismiss()
        }
        dialog?.findViewById<View>(com.zalvavik.pro.like.R.id.btnCancel)?.setOnClickListener {
            dismiss()
        }
    }

    private fun shareSucNet() {

    }
}
