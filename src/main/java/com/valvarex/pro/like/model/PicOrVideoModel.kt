package com.valvarex.pro.like.model

/**
 * 主播上传的图片或视频. isAdd marks the upload tile and isUpload a local item still uploading.
 */
data class PicOrVideoModel(
    val id: Int = 0,
    val userId: Int = 0,
    var resourceUrl: String = "",
    var coverImgUrl: String = "",
    var duration: String? = null,
    var isOvert: Boolean = false,
    var likeNum: Int = 0,
    val shareNum: Int = 0,
    var isAdd: Boolean = false,
    var isUpload: Boolean = false
)
