/*
 * Carries a user's token, profile fields and a second token as one Serializable value; only phone
 * can be reassigned after construction.
 */
package com.valvarex.pro.like.model

import java.io.Serializable

data class TokenModel(
    var phone: String,
    val userId: Long,
    val token: String,
    val checkSex: String,
    val isInputUserInfo: Boolean,
    val sex: Boolean,
    val nickName: String,
    val avatar: String,
    val avatarStatus: String,
    val rongCloudToken: String
) : Serializable {

    // rongCloudToken is left out of the string form
    override fun toString(): String {
        // This replaces the data class's generated toString, but equals, hashCode and copy still
        // use every field.
        return "TokenModel(phone='$phone', userId=$userId, token='$token', checkSex='$checkSex', " +
                "isInputUserInfo=$isInputUserInfo, sex=$sex, nickName='$nickName', avatar='$avatar', " +
                "avatarStatus='$avatarStatus')"
    }
}
