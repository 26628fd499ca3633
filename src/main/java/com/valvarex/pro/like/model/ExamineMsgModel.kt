package com.valvarex.pro.like.model

/**
 * 审核结果消息, msgType 1 is an avatar review, status 1 passed and 2 rejected.
 */
data class ExamineMsgModel(
    val msgType: Int = 0,
    val status: Int = 0,
    val content: String = ""
)
