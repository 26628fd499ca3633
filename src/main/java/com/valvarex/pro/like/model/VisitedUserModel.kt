package com.valvarex.pro.like.model

/**
 * 访客
 */
data class VisitedUserModel(
    val userId: Int = 0,
    val likeUserId: Int = 0,
    val nickName: String = "",
    val avatar: String? = null,
    val age: String? = null,
    val declaration: String? = null,
    val createTime: String? = null,
    var beFollowNum: Int = 0,
    var isFollow: Boolean = false
)
