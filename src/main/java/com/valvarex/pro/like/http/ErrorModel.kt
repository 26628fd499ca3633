package com.valvarex.pro.like.http

/**
 * desc:服务器返回错误格式
 */

data class ErrorModel(
        var status: Int,
        var message: String
)
