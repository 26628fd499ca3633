package com.valvarex.pro.like.model

/**
 * 邀请有礼
 */
data class AnliModel(
    val inviteCode: String? = null,
    val invitTotalNum: Int = 0,
    val currencyTotalNum: String = "",
    val businessWechat: String = "",
    val shareUrl: String = "",
    val title: String = "",
    val content: String = ""
)
