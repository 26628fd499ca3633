package com.valvarex.pro.like.model

/**
 * 礼物或提现播报, type is a NotifyType name.
 */
class GiftOrCashNotifyModel {
    var type: String = ""
    var content: String = "" // 播报文字

    override fun toString() = content

    enum class NotifyType {
        GIFT, CASH
    }
}
