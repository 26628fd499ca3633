package com.valvarex.pro.like.model

/**
 * 提现记录
 */
data class DrawcashRecordModel(
    val amount: String? = null,
    val currency: String? = null,
    val createTime: String? = null,
    val state: String? = null,
    val remarks: String? = null
)
