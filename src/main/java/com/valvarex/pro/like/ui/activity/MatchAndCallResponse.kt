/*
 * Network response handler for a RestResult<String> result. It resets the application's one-click
 * random chat flag to false on both success and failure, and takes no further action for either
 * success value.
 */
package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.RestResult

class MatchAndCallResponse : NetResponse<RestResult<String>>() {
    override fun success(data: RestResult<String>) {
        // The flag is cleared before the result is inspected, so it is reset whatever isSuccess
        // holds.
        SampleApplicationLike.setOneClickRandomChat(false)
        when (data.isSuccess) {
            true -> {
            }
            false -> {
            }
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        SampleApplicationLike.setOneClickRandomChat(false)
    }
}
