package com.valvarex.pro.like.model

/**
 * 轮播图, linkType 1 opens a page of the app and 2 a web page.
 */
data class BannerModel(
    var cover: String = "",
    var linkType: Int = 0,
    var title: String = "",
    var linkUrl: String? = null
)
