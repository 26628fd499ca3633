package com.valvarex.pro.like.model

/**
 * 支付宝人脸认证地址
 */
data class AliCertificateUrlModel(
    val certifyId: String = "",
    val url: String = ""
)
