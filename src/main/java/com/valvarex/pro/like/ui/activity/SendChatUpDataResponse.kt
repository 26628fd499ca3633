/*
 * Handles the reply after chat-up data is sent. A successful or unsuccessful reply does nothing;
 * only a failed request shows its error message as a toast.
 */
package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.toast

@Suppress("RedundantOverride")
internal class SendChatUpDataResponse : NetResponse<RestResult<Any>>() {

    override fun success(data: RestResult<Any>) {
        if (!data.isSuccessV2)
            return
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        toast(errorModel.message)
    }
}
