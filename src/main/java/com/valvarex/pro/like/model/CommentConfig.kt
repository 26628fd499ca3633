/*
 * Mutable comment target that defaults to a PUBLIC comment at position zero with no replyUser.
 */
package com.valvarex.pro.like.model

data class CommentConfig(
    var parentPosition: Int = 0,
    var commentPosition: Int = 0,
    var commentType: Type = Type.PUBLIC,
    var replyUser: ReplyUser? = null
) {
    enum class Type {
        PUBLIC,
        REPLY
    }
}
