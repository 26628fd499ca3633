/*
 * Confirms that the current user controls their bound phone by sending an SMS code and checking it
 * with the server. The code button calls VCodeHelper.sendSms, and on success it starts a countdown
 * and focuses the code field. The next button sends the phone, type 3 and the typed code through
 * NetClient, tied to this fragment's lifecycle. A server success goes to the callback set by
 * setSuccessListener, and anything else is toasted. That callback must be set before verification
 * succeeds, or the default no-op drops the result.
 */
package com.valvarex.pro.like.ui.fragment

import com.blankj.utilcode.util.KeyboardUtils
import com.valvarex.pro.like.R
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
import com.valvarex.pro.like.ui.base.BaseFragmentX
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_check_bind_phone.*

/**
 * 验证绑定手机号码
 *
 */
class BindPhoneCheckFragment : BaseFragmentX() {
    // A no-op until setSuccessListener replaces it; this class only ever calls it with true.
    private var complete: (goodData: Boolean) -> Unit = { }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_check_bind_phone
    }

    override fun initData() {

    }

    override fun initView() {
        tv_tip.text = getString(R.string.check_bind_phone_tip)
        tv_phone.text = UserHelper.getPhoneX()
        initClicks()
    }

    private fun initClicks() {
        tv_get_vcode.setOnClickDelay {
            sendCode()
        }

        btn_next.setOnClickDelay {
            verifyCode()
        }
    }

    private fun sendCode() {
        // Falls back to an empty number when there is no current user.
        val toPhone = SampleApplicationLike.mCurrentUser?.phone ?: ""
        VCodeHelper.sendSms(activity!!, toPhone, 3) { success ->
            if (success) {
                VCodeHelper.startCountDown(tv_get_vcode)
                et_vcode.requestFocus()
                KeyboardUtils.showSoftInput(et_vcode)
            }
        }
    }

    fun setSuccessListener(complete: (goodData: Boolean) -> Unit) {
        this.complete = complete
    }

    private fun verifyCode() {
        val phone = SampleApplicationLike.mCurrentUser?.phone ?: ""
        val code = et_vcode.text.toString()
        NetClient.api
                .verifyCode(phone, 3, code)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                    override fun success(data: RestResult<Any>) {
                        // A successful HTTP response can still reject the code; isSuccess decides,
                        // and a rejection shows the server's message.
                        if (data.isSuccess) {
                            complete(true)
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
