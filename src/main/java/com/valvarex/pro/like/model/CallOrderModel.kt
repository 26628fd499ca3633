package com.valvarex.pro.like.model

/**
 * 通话订单, talkTime in seconds
 */
data class CallOrderModel(
    val anchorId: Int = 0,
    val nickName: String = "",
    val avatar: String? = null,
    val talkTime: Int = 0,
    val amount: Int = 0
)
