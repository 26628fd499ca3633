package com.valvarex.pro.like.model

/**
 * 聊天对象的简要资料, sex true = female.
 */
data class MiniUserInfo(
    val userId: Int = 0,
    val nickName: String = "",
    val avatar: String? = null,
    val sex: Boolean = false,
    val block: Boolean = false
)
