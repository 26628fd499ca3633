package com.valvarex.pro.like.model

import com.umeng.socialize.bean.SHARE_MEDIA
import com.valvarex.pro.like.R
import java.io.Serializable

/**
 * 分享内容: without imgUrl the thumbnail is the local image localImgId.
 */
data class ShareInfo(
    var shareMedia: SHARE_MEDIA = SHARE_MEDIA.WEIXIN,
    var url: String = "",
    var title: String = "",
    var content: String = "",
    var imgUrl: String? = null,
    var localImgId: Int = R.mipmap.ic_launcher
) : Serializable
