package com.valvarex.pro.like.model

/**
 * 礼物或提现播报, type is a NotifyType name.
 */
data class GiftOrCashNotifyModel(
    val type: String = ""
) {
    enum class NotifyType {
        GIFT, CASH
    }
}
