package com.valvarex.pro.like.model

import java.io.Serializable

/**
 * 音频列表实体
 */
data class RecordAudioModel(
    val id: Long? = 0,
    val userId: Long? = 0,
    val audioName: String? = null,//音频名称
    val audioUrl: String? = null,//音频链接
    val audioDuration: Long? = 0,//音频时长
    val status: Int? = 0,//状态
    var isPageUse: Boolean? = false,//页面展示用
    val createTime: String? = null,//创建时间
    var isPlay: Boolean? = false,//页面展示用 播放中
    var isManage: Boolean? = false,//页面展示用 管理
) : Serializable
