package com.valvarex.pro.like.model

/**
 * 亲密联系人, records holds their user ids.
 */
data class IntimateModel(
    val records: List<String>? = null
)
