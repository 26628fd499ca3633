package com.valvarex.pro.like.model

/**
 * 黑名单用户
 */
data class BlackUserModel(
    val userId: Int = 0,
    val nickName: String = "",
    val avatar: String? = null
)
