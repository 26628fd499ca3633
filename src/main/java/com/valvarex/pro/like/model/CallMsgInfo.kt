/*
 * Immutable record of one call message; content defaults to empty and isShowRecharge to false.
 */
package com.valvarex.pro.like.model

data class CallMsgInfo(
    val messageType: String,
    val nickName: String,
    val giftName: String,
    val giftIcon: String,
    val time: String,
    val content: String = "",
    val isShowRecharge: Boolean = false
)
