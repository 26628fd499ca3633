package com.valvarex.pro.like.model

/**
 * 回复动态使用model
 */
data class ReplyUser(var userId: String, var userName: String)
