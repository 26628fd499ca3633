package com.valvarex.pro.like.model

/**
 * 话题详情
 */
data class TopicDetailModel(
    val id: String = "",
    val topicName: String = "",
    val coverImg: String? = null,
    val readNum: Int = 0,
    val discussNum: Int = 0
)
