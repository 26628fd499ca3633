/*
 * Hosts LoginPhoneFragment, which calls doConfirmInfo with the collected fields. On success the
 * user info is refreshed and startMain finishes every activity. On rejection or failure the
 * message is shown and the user stays on the form.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle

import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.fragment.LoginPhoneFragment

/**
 * 旧版注册页：LoginPhoneFragment 分步填写性别、昵称、头像与生日（或绑定手机号），在此提交。
 */
class LoginOldActivity : BaseLoginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_old)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, LoginPhoneFragment())
                .commit()
        }
    }

    // 提交注册资料，成功后进入首页
    fun doConfirmInfo(params: HashMap<String, Any>) {
        // Unlike modifyUserInfo, this sends a raw map and navigates by itself instead of reporting
        // through a callback.
        NetClient.api.updateUserInfoGender(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        UserHelper.refreshUserInfo()
                        startMain()
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
