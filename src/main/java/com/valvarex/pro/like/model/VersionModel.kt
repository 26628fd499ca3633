package com.valvarex.pro.like.model

/**
 * 版本信息, versionCode is compared as an integer with the installed one.
 */
data class VersionModel(
    val versionCode: String = "0",
    val versionName: String = "",
    val isMust: Boolean = false,
    val downloadUrl: String = "",
    val updateContent: String = ""
)
