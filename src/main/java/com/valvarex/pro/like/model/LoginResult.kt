package com.valvarex.pro.like.model

/**
 * Any exhaustive when over this enum must be updated whenever a value is added.
 */
enum class LoginResult { // 登录返回的各种状况
    SUCCESS,// 成功
    REVIEWING,//正在审核
    AUDITING_FAIL,//审核失败
    NEED_UPDATE_INFO,//需要完善个人信息
    FAIL,//失败
}
