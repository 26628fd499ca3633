package com.valvarex.pro.like.model

/**
 * 收益明细或结算记录, talkTime in seconds
 */
data class ImcomeModel(
    val amount: String = "",
    val typeCode: String = "",
    val memo: String? = null,
    val nickname: String? = null,
    val talkTime: Int = 0,
    val createTime: String? = null,
    val finshTime: String? = null,
    val dayRangeCash: String = ""
)
