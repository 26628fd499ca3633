package com.valvarex.pro.like.model

/**
 * 充值记录
 */
data class RechargeRecordModel(
    val amount: String = "",
    val currency: Int = 0,
    val freeCurrency: Int = 0,
    val rechargeTypeCode: DictModel = DictModel(),
    val finishTime: String? = null
)
