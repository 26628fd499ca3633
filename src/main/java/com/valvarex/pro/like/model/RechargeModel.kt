package com.valvarex.pro.like.model

/**
 * 充值下单结果: aliPay is the Alipay order string, weChat the WeChat pay request.
 */
data class RechargeModel(
    val orderNo: String = "",
    val aliPay: String = "",
    val weChat: WeChatBean = WeChatBean()
) {
    data class WeChatBean(
        val partnerid: String = "",
        val prepayid: String = "",
        val noncestr: String = "",
        val timestamp: String = "",
        val sign: String = ""
    )
}
