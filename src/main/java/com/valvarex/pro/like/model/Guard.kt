/*
 * Parcelable record of one guard entry, holding an avatar, two user ids, a position and diamond
 * counts.
 */
package com.valvarex.pro.like.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Guard(
    val avatar: String,
    val currentPosition: Int,
    val femaleUserId: Int,
    val id: Int,
    val lastFullDiamond: Int,
    val maleUserId: Int,
    val nickName: String,
    val remarks: String,
    val totalFullDiamond: Int
) : Parcelable
