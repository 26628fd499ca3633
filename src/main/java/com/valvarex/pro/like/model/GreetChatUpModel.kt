package com.valvarex.pro.like.model

/**
 * 一键搭讪: data holds the greeted user ids, records the users to choose from, msg the text sent.
 */
data class GreetChatUpModel(
    val data: List<Int>? = null,
    val msg: String? = null,
    val records: List<ChatUpModel>? = null
) {
    data class ChatUpModel(
        val id: Int = 0,
        val userId: String = "",
        val nickName: String? = null,
        val avatar: String? = null,
        var isCheck: Boolean = false,
        var isChoice: Boolean = false
    )
}
