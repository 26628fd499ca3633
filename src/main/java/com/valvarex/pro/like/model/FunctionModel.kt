package com.valvarex.pro.like.model

/**
 * 我的页面功能入口
 */
data class FunctionModel(
    var iconId: Int = 0,
    var name: String = "",
    var isNewFunction: Boolean = false
)
