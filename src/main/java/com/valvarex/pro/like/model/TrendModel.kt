/*
 * Holds one feed entry's author, media and counters; commentNum, likeNum, praise and both nullable
 * lists are var, so they can be updated in place.
 */
package com.valvarex.pro.like.model

data class TrendModel(
    val avatar: String,
    val cityName: String,
    var commentNum: Int,
    val content: String,
    val coverImg: String,
    val createTime: String,
    val id: String,
    var likeNum: Int,
    val nickName: String,
    val playNum: Int,
    var praise: Boolean,
    val resourceType: Int,
    val resourceUrl: String,
    val userId: Int,
    var favorite: MutableList<FavoriteItem>?,
    var comments: MutableList<TrendCommentModel>?
)
