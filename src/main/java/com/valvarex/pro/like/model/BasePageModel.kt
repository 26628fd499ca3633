/*
 * Wraps one page of records of any type together with its paging counters.
 */
package com.valvarex.pro.like.model

data class BasePageModel<T>(
    val current: Int,
    val records: List<T>,
    val size: Int,
    val total: Int
)
