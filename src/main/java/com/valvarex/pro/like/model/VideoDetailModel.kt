package com.valvarex.pro.like.model

/**
 * 视频详情
 */
data class VideoDetailModel(
    val resourceUrl: String = "",
    var likeNum: Int = 0,
    val shareNum: Int = 0,
    var isPraise: Boolean = false
)
