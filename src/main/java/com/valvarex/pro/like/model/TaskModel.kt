package com.valvarex.pro.like.model

/**
 * 周任务档位: income the weekly cash needed, proportion the reward rate as text and as a number.
 */
data class TaskModel(
    var level: String = "",
    var income: String = "",
    var proportion: String = "",
    var proportionValue: Double = 0.0,
    var isShowLevelIcon: Boolean = false
)
