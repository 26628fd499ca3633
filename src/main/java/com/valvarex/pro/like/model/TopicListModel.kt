package com.valvarex.pro.like.model

/**
 * 话题
 */
data class TopicListModel(
    val id: String = "",
    val topicName: String = "",
    val coverImg: String? = null,
    val readNum: Int = 0,
    val discussNum: Int = 0
)
