package com.valvarex.pro.like.model

import java.io.Serializable

/**
 * 主播评价标签及次数
 */
data class AnchorEvaluateVo(
    val label: String = "",
    val num: Int = 0
) : Serializable
