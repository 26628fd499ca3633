/*
 * Holds a user nickname, which defaults to an empty string when omitted.
 */
package com.valvarex.pro.like.model

data class LiveModel(
    // 用户昵称
    val userName: String = ""
)
