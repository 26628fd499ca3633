package com.valvarex.pro.like.model

/**
 * 动态评论. The first six fields are the ones a comment is built from on the client; the others
 * come from the server. innerCommentList holds the replies loaded so far, page by page.
 */
data class TrendCommentModel(
    var id: String = "",
    var userId: String = "",
    var userName: String = "",
    var replyUserId: String? = null,
    var replyUserName: String? = null,
    var content: String = "",
    val nickName: String = "",
    val avatar: String? = null,
    val beNickName: String? = null,
    val createTime: String? = null,
    val layer: Int = 0,
    var commentNum: Int = 0,
    var likeNum: Int = 0,
    var isPraise: Boolean = false,
    val innerCommentList: MutableList<TrendCommentModel> = ArrayList(),
    var innerCommentPage: Int = 1,
    var isLoadComplete: Boolean = false
)
