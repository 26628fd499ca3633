package com.valvarex.pro.like.model

/**
 * 首页推荐用户, audioDuration in milliseconds
 */
data class RecommendUserInfoBean(
    val id: Int = 0,
    val nickName: String = "",
    val avatar: String? = null,
    val age: Int = 0,
    val address: String? = null,
    val onlineStatus: Int = 0,
    val lastOnlineTime: String? = null,
    val audioResourceUrl: String? = null,
    val audioDuration: Int? = null,
    val beLikeCount: Int = 0,
    var isLiked: Boolean = false,
    var isGreeted: Boolean = false,
    val isNewUser: Boolean = false
)
