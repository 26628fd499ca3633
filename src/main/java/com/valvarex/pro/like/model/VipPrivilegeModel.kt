/*
 * One privilege entry with a label, an image resource and a lock flag, locked by default.
 */
package com.valvarex.pro.like.model

import com.valvarex.pro.like.R

data class VipPrivilegeModel(
    var label: String = "",
    var pic: Int = R.mipmap.ic_vipsign,
    var lock: Boolean = true
)
