/*
 * Decides the first screen. With no stored token it goes straight to login. Otherwise checkExpire
 * is called, and a valid TokenModel goes to the inherited enterWithToken, which stores the session
 * and navigates. Every path finishes this activity. A rejected token is cleared before login, but
 * a network failure keeps the stored token.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle

import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.valvarex.pro.like.helper.SensitiveHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.TokenModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast

/**
 * 启动页：没有登录 token 时进入登录页；有则向服务端校验 token，恢复会话（资料、融云连接）后
 * 按账号状态进入首页、审核页或完善资料页。
 */
class SplashActivity : BaseLoginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 敏感词表：注册时的昵称检查要用
        SensitiveHelper.init(this)
        val token = UserHelper.getUserToken()
        // A null token and an empty one both count as logged out.
        if (token.isNullOrEmpty()) {
            startLogin()
            return
        }
        NetClient.api.checkExpire(token)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<TokenModel>>() {
                override fun success(data: RestResult<TokenModel>) {
                    val model = data.data
                    // Both the flag and a non-null body are required, as in oneClickLogin.
                    if (data.isSuccess && model != null) {
                        enterWithToken(model)
                        // Finishes only after enterWithToken has started the next screen.
                        finish()
                    } else {
                        // token 已失效
                        UserHelper.clearUser()
                        startLogin()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    // The stored token is kept here, so the next launch checks it again.
                    startLogin()
                }
            })
    }

    private fun startLogin() {
        // Finishing right after starting login keeps the splash out of the back stack.
        ActivityBuilder.startLoginActivity(this)
        finish()
    }
}
