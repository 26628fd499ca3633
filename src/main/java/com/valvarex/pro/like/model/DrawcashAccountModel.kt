package com.valvarex.pro.like.model

import java.io.Serializable

/**
 * 提现账户
 */
data class DrawcashAccountModel(
    val id: Int = 0,
    val accountNumber: String = "",
    val realName: String = "",
    var checked: Boolean = false
) : Serializable
