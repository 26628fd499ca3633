package com.valvarex.pro.like.model

/**
 * 字典项, e.g. a recharge package: code is sent back, value is the price, giveValue the bonus.
 */
data class DictModel(
    var code: String = "",
    var value: String = "",
    val showName: String = "",
    val giveValue: String = "",
    var checked: Boolean = false,
    var isDiscountGiftPage: Boolean = false
)
