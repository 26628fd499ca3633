/*
 * Holds one anchor's profile as a Serializable value object, so the whole record can travel
 * through Java serialization.
 */
package com.valvarex.pro.like.model

import java.io.Serializable

/**
 * Serializing succeeds only if the nested CityModel, ConnectMode, TagModel and AnchorEvaluateVo
 * values are themselves Serializable; only the var fields can be reassigned.
 */
data class AnchorInfoModel(
    var anchorEvaluateVos: List<AnchorEvaluateVo>,
    var avatar: String,
    val backdrop: String,
    val backdropType: Int,
    val city: CityModel,
    val connectMode: ConnectMode,
    val constellation: String,
    val cover: String,
    val height: Int,
    val id: Int,
    val isAnchor: Boolean,
    val isVip: Boolean,
    val lastLoginTime: String,
    var nickName: String,
    val onlineStatus: Int,
    val sex: Int,
    var signature: String,
    var synopsis: String,
    var tags: ArrayList<TagModel>,
    val userId: Int,
    val weight: Double
):Serializable
