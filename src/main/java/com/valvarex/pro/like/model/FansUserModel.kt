package com.valvarex.pro.like.model

/**
 * 粉丝
 */
data class FansUserModel(
    val userId: Int = 0,
    val likeUserId: Int = 0,
    val nickName: String = "",
    val avatar: String? = null,
    var beFollowNum: Int = 0,
    var isFollow: Boolean = false
)
