/*
 * A network callback for an evaluation submission. On a successful result it shows a success toast
 * and dismisses the dialog. Otherwise, it toasts the result's message or the error model's
 * message.
 */
package com.valvarex.pro.like.utils

import android.app.Activity
import android.app.Dialog

import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.toast

class SubmitEvaluateResponse(private val dialog: Dialog, private val activity: Activity, context: Activity) : NetResponse<RestResult<String>>(context) {

    override fun success(data: RestResult<String>) {
        if (data.isSuccess) {
            // Errors thrown while toasting or dismissing are printed and not rethrown.
            try {
                "评价成功".toast()
                dialog.dismiss()

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            data.message.toast()
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        errorModel.message.toast()
    }


}
