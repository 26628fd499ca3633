/*
 * Handles the reply to a chat-up data request. When the reply succeeds and has records, it opens
 * the today-fate dialog. A non-empty value chosen there is sent back to the activity together with
 * the reply's message.
 */
package com.valvarex.pro.like.ui.activity

import android.text.TextUtils
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.GreetChatUpModel
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DialogUtil

internal class ChatUpDataResponse(private val activity: MainActivity) : NetResponse<RestResult<GreetChatUpModel>>() {

    override fun success(data: RestResult<GreetChatUpModel>) {
        // Unsuccessful replies, missing data and empty record lists all end silently; only the
        // failure callback shows a toast.
        if (!data.isSuccessV2)
            return
        val chatUpData = data.data ?: return
        if (chatUpData.records.isNullOrEmpty())
            return
        DialogUtil.showTodayFateDialog(activity, chatUpData.records) {
            if (!TextUtils.isEmpty(it)) {
                activity.sendChatUpData(it!!, chatUpData.msg)
            }
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        toast(errorModel.message)
    }
}
