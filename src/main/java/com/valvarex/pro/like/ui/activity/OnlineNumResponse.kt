/*
 * Forwards user statistics from a successful reply to event bus subscribers as an
 * UPDATE_USER_STATISTICAL message event carrying the data. Replies without data and failed
 * requests are dropped without any message.
 */
package com.valvarex.pro.like.ui.activity

import app.meltenix.kwa.common.util.MessageEvent
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.UserStatistical
import org.greenrobot.eventbus.EventBus

class OnlineNumResponse : NetResponse<RestResult<UserStatistical>>() {

    override fun success(data: RestResult<UserStatistical>) {
        if (data.isSuccessV2 && data.data != null) {
            MessageEvent("UPDATE_USER_STATISTICAL").apply { this.data = data.data }
                .let { EventBus.getDefault().post(it) }
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
    }
}
