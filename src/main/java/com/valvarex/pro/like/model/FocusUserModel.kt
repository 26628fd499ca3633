package com.valvarex.pro.like.model

/**
 * 关注的人
 */
data class FocusUserModel(
    val likeUserId: Int = 0,
    val nickName: String = "",
    val avatar: String? = null,
    var beFollowNum: Int = 0,
    var isFollow: Boolean = false
)
