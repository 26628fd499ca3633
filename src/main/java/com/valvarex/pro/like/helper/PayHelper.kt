/*
 * Starts Alipay and WeChat payments. aliPay runs the blocking PayTask.payV2 on a new thread and
 * maps its resultStatus to the listener. wechatPay builds a PayReq from the WeChatBean fields and
 * hands it to the WeChat SDK, returning no result itself.
 */
package com.valvarex.pro.like.helper

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.valvarex.pro.like.model.RechargeModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object PayHelper {

    fun aliPay(activity: Activity, info: String, listener: PayLisenter) {
        Thread(Runnable {
            val payTask = PayTask(activity)
            // payV2 blocks until the payment flow ends, which is why it runs off the caller's
            // thread; the listener is invoked on this worker thread.
            val result = payTask.payV2(info, true)

            when (result["resultStatus"]) {
                "9000" -> {
                    listener.onSuccess()
                    return@Runnable
                }
                else -> {
                    listener.onError()
                    return@Runnable
                }
            }
        }).start()
    }

    fun wechatPay(activity: Activity, model: RechargeModel.WeChatBean) {
        val api = WXAPIFactory.createWXAPI(activity, null)
        api.registerApp("YOUR_WECHAT_REGISTER_KEY")
        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        req.partnerId = model.partnerid
        req.prepayId = model.prepayid
        req.packageValue = "Sign=WXPay"
        req.nonceStr = model.noncestr
        req.timeStamp = model.timestamp
        req.sign = model.sign
        api.sendReq(req)
    }

}
