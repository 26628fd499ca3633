package com.valvarex.pro.like.model

/**
 * 礼物或提现播报, type is a NotifyType name.
 */
class GiftOrCashNotifyModel {
    var type: String = ""

    enum class NotifyType {
        GIFT, CASH
    }
}
