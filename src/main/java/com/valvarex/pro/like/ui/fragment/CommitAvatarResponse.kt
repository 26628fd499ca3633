/*
 * Handles the server reply to an avatar change. A successful result toasts a confirmation and
 * stores the new avatar on the current user, while a rejected result or a request failure toasts
 * the server's message.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.toast

class CommitAvatarResponse(private val fragment: MineFragment, private val avatar: String, activity: Activity) : NetResponse<RestResult<Any>>(activity) {

    override fun success(data: RestResult<Any>) {
        if (data.isSuccess) {
            toast("头像更换成功")
            SampleApplicationLike.mCurrentUser!!.avatar = avatar
        } else {
            toast(data.message)
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        toast(errorModel.message)
    }
}
