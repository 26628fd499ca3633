package com.valvarex.pro.like.model

/**
 * 邀请的用户
 */
data class UserInvitesModel(
    val userId: Int = 0,
    val nickName: String = "",
    val avatar: String? = null,
    val bonusTotal: String = "",
    val createTime: String? = null
)
