package com.valvarex.pro.like.model

/**
 * 排行榜用户
 */
data class RankUserModel(
    val anchorId: Int = 0,
    val nickName: String = "",
    val avatar: String? = null,
    val amount: Int = 0,
    val onlineStatus: Int = 0
)
