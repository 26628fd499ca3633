package com.valvarex.pro.like.model

import java.io.Serializable

/**
 * 城市
 */
data class CityModel(
    var id: Int = 0,
    val name: String = "",
    val pinyin: String = "",
    var city: String? = null
) : Serializable
