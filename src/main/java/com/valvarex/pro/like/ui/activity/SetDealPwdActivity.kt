/*
 * Sets or changes the payment password after verifying an SMS code sent to the current user's
 * phone. The title depends on whether the cached user already has one (isDeal). Sending a code
 * starts a countdown on its button. Confirming checks the inputs locally and sends an MD5 string
 * of the password along with the code. On success it marks the cached user, refreshes it and
 * closes the screen.
 */
package com.valvarex.pro.like.ui.activity

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.helper.VCodeHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_set_deal_pwd.*

/**
 * 设置支付密码
 */

class SetDealPwdActivity : BaseTitleActivity() {
    override fun getContentId(): Int {
        return R.layout.activity_set_deal_pwd
    }

    override fun initView() {
        tv_title.text = getString(if (SampleApplicationLike.mCurrentUser?.isDeal == true) R.string.modify_deal_pwd else R.string.set_deal_pwd)
        tv_tip.text = getString(R.string.check_bind_phone_tip)
        tv_phone.text = UserHelper.getPhoneX()
        initClicks()
    }

    private fun initClicks() {
        tv_get_vcode.setOnClickDelay {
            sendCode()
        }
        btn_confirm.setOnClickDelay {
            commit()
        }
    }

    private fun sendCode() {
        // With no cached user an empty phone is passed on; the countdown, focus and keyboard only
        // follow when the callback reports true.
        val phone = SampleApplicationLike.mCurrentUser?.phone ?: ""
        VCodeHelper.sendSms(this, phone, 2) {
            if (it) {
                VCodeHelper.startCountDown(tv_get_vcode)
                et_vcode.requestFocus()
                KeyboardUtils.showSoftInput(et_vcode)
            }
        }
    }

    private fun commit() {
        // Checks run in order: code present, both password entries equal, then length at least
        // six. Each failure shows its own message and stops.
        val code = et_vcode.text.toString()
        if (code.isEmpty()) {
            toast(et_vcode.hint)
            return
        }
        val pwd = et_deal_pwd.text.toString()
        if (pwd != et_confirm_pwd.text.toString()) {
            toast(R.string.pwd_not_equal)
            return
        }
        if (pwd.length < 6) {
            toast(et_deal_pwd.hint)
            return
        }
        // The plain text is not sent; the request carries only this MD5 string and the code.
        val md5Pwd = EncryptUtils.encryptMD5ToString(pwd)
        NetClient.api.setDealPwd(md5Pwd, code).compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(this) {
                    override fun success(result: RestResult<Any>) {
                        if (result.isSuccess) {
                            toast(result.message)
                            // Updated on the cached user directly, so later reads of isDeal see it
                            // without waiting for refreshUserInfo.
                            SampleApplicationLike.mCurrentUser?.isDeal = true
                            UserHelper.refreshUserInfo()
                            finish()
                        } else {
                            toast(result.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    override fun initData() {
    }
}
