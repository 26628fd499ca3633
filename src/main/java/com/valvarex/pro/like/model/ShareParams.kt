package com.valvarex.pro.like.model

/**
 * 安装参数
 */
data class ShareParams(
    var inviteCode: String = "",
    var message: String? = null,
    var data: String? = null,
    var loginParams: Boolean = false
)
