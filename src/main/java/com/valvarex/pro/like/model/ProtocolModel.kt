package com.valvarex.pro.like.model

/**
 * 协议内容
 */
data class ProtocolModel(
    val content: String = ""
)
