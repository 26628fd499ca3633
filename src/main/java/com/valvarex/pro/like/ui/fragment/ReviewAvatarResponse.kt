/*
 * Handles the server reply to uploading a new avatar for review. On success it toasts, stores the
 * avatar on the current user, loads it into the avatar and header images, and sets the status
 * label's text, setGone flag and background. On a rejected result or a failure, it toasts the
 * server's message.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import de.hdodenhof.circleimageview.CircleImageView

class ReviewAvatarResponse(private val fragment: MineFragment, private val avatar: String, private val activity: Activity) : NetResponse<RestResult<String>>(activity) {

    override fun success(data: RestResult<String>) {
        if (data.isSuccess) {
            toast("已上传审核中")
            // The avatar is stored before any view work, so it stays recorded even if a view
            // lookup below throws.
            SampleApplicationLike.mCurrentUser!!.avatar = avatar
            // requireView throws if the fragment has no view when the reply arrives; a
            // findViewById that returns null skips only its own update.
            fragment.requireView().findViewById<CircleImageView?>(R.id.iv_avatar)?.let { iv_avatar ->
                loadUrl(iv_avatar, avatar)
            }
            fragment.requireView().findViewById<ImageView?>(R.id.iv_header_bg)?.let { iv ->
                loadUrl(iv, avatar)
            }
            fragment.requireView().findViewById<TextView?>(R.id.tv_avatar_status)?.let { tv ->
                tv.text = fragment.getString(R.string.reviewing)
            }
            fragment.requireView().findViewById<TextView?>(R.id.tv_avatar_status)?.let { tv ->
                setGone(tv, true)
            }
            fragment.requireView().findViewById<TextView?>(R.id.tv_avatar_status)?.background = activity!!.getDrawable(R.drawable.bg_reviewing_mine)
        } else {
            toast(data.message)
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        toast(errorModel.message)
    }

}
