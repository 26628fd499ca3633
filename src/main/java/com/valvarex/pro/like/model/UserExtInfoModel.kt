package com.valvarex.pro.like.model

/**
 * 用户扩展资料. albumPic holds the passed album keys separated by commas, examineAlbumPic the
 * pictures still under review; the statuses are "0" reviewing, "1" passed, "2" rejected.
 */
data class UserExtInfoModel(
    val id: Int = 0,
    val avatar: String? = null,
    val avatarStatus: String? = null,
    val albumPic: String? = null,
    val examineAlbumPic: List<ExamineAlbumPic>? = null,
    val declaration: String = "",
    val declarationStatus: String? = null,
    val birthday: String? = null,
    val height: Int = 0,
    val married: Boolean = false,
    val revenue: Int = 0,
    val education: String = ""
) {
    data class ExamineAlbumPic(
        val id: Int = 0,
        val content: String = "",
        val passed: String = ""
    )
}
