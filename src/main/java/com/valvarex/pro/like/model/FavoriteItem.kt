/*
 * Parcelable pair of a user id and name, with the parcel code generated by @Parcelize.
 */
package com.valvarex.pro.like.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class FavoriteItem(val userId: String, val userName: String) : Parcelable
