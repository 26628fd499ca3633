package com.valvarex.pro.like.model

/**
 * 详情页基本资料的一行
 */
data class DetailBasicInfoModel(
    var label: String = "",
    var value: String = ""
)
