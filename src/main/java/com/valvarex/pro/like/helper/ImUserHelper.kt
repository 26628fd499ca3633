/*
 * Starts the chat login from the stored token and the cached user id, and logs out by clearing the
 * stored user. Login is attempted only when the id is positive and the token is non-empty. In that
 * case the id as text and the last 128 characters of the token go to login(account, token).
 */
package com.valvarex.pro.like.helper

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.retrofit.gson.LogUtil
import com.blankj.utilcode.util.StringUtils

object ImUserHelper {

    fun login() {
        val token = UserHelper.getUserToken()
        // The cache defaults to 0, so a missing user id fails the id > 0 check and no login is
        // tried.
        val userId = (CacheUtil.get("sp_user_id", 0) as Number).toInt()
        LogUtil.e("--ImUserHelper--login--", "id=$userId")
        if (userId > 0 && !StringUtils.isEmpty(token)) {
            login(userId.toString(), token?.substring(token.length - 128))
        }
    }

    /**
     * Follows the same steps as login(), with only the log tag differing.
     */
    fun reLogin() {
        val token = UserHelper.getUserToken()
        val userId = (CacheUtil.get("sp_user_id", 0) as Number).toInt()
        LogUtil.e("--ImUserHelper--reLogin--", "id=$userId")
        if (userId > 0 && !StringUtils.isEmpty(token)) {
            login(userId.toString(), token?.substring(token.length - 128))
        }
    }

    //退出登录
    fun logout() {
        UserHelper.clearUser()
    }

    fun login(account: String?, token: String?) {
    }

    fun refreshUser(list: List<String>, complete: (() -> Unit)) {
    }

}
