/*
 * Fetches an agreement text from the server by its code and opens it in the web page screen under
 * the agreement's title. The request is bound to the activity's lifecycle, so it is disposed with
 * the activity. Any server or network failure is shown as a toast.
 */
package com.valvarex.pro.like.helper

import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.ProtocolModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

object ProtocolHelper {

    fun startProtocol(activity: RxAppCompatActivity, protocol: ProtocolType) {
        NetClient.api.getProtocol(protocol.code)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(activity)
                .subscribe(object : NetResponse<RestResult<ProtocolModel>>(activity) {
                    override fun success(data: RestResult<ProtocolModel>) {
                        // A success flag with null data counts as a failure, so the server message
                        // is shown instead of opening an empty page.
                        if (data.isSuccess && data.data != null) {
                            ActivityBuilder.startWebActivity(activity, 1, protocol.title, data.data!!.content)
                        } else toast(data.message)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    /**
     * title is the heading passed to the web screen; code is the value sent to getProtocol.
     */
    enum class ProtocolType(val title: String, val code: String) {
        USER("用户协议", "user"),
        LIVE("直播协议", "live"),
        PRIVATE("隐私协议", "private"),
    }

}
