/*
 * A report option with a code and a label; isChecked is mutable selection state.
 */
package com.valvarex.pro.like.model

data class ReportType(
    val code: String,
    val showName: String,
    var isChecked: Boolean
)
