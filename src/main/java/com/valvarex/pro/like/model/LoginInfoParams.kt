package com.valvarex.pro.like.model

import java.io.Serializable

/**
 * 注册时填写的资料, sex "0" male and "1" female.
 */
data class LoginInfoParams(
    var sex: String = "",
    var nickName: String = "",
    var avatar: String = "",
    var birthday: String? = null
) : Serializable
