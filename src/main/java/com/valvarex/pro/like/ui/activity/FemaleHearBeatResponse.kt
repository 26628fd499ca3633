/*
 * Handles a reply carrying anchor details without using the details: a false status toasts the
 * reply's message, and a failed request toasts the error's message, so only problems reach the
 * user.
 */
package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AnchorDetailModel
import com.valvarex.pro.like.other.toast

@Suppress("SENSELESS_COMPARISON")
internal class FemaleHearBeatResponse : NetResponse<RestResult<AnchorDetailModel>>() {

    override fun success(data: RestResult<AnchorDetailModel>) {
        if (!data.status) {
            toast(data.message)
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        toast(errorModel.message)
    }
}
