package com.valvarex.pro.like.model

/**
 * 相册图片: local is what the picture loads from (a drawable id, a url or a Uri), key the stored
 * file key, reviewStatus "" for a picture that passed or was just uploaded.
 */
data class AlbumModel(
    var local: Any? = null,
    var key: String = "",
    var isVideo: Boolean = false,
    var reviewStatus: String = ""
)
