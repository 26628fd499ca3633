/*
 * Sends SMS verification codes and runs a 60-second resend countdown on a TextView. The EditText
 * overload checks the input first: an empty field toasts the field's hint, and a phone that fails
 * the regex check toasts an error string. It then calls sendSms, and only a successful send starts
 * the countdown before the caller is told the result. sendSms toasts the server message and maps
 * each outcome to true or false. One shared timer is kept in mCountDown.
 */
package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.RegexUtil

object VCodeHelper {
    const val TYPE_LOGIN = 0
    const val TYPE_BIND_PHONE = 1
    const val TYPE_MODIFY_TRANS_PWD = 2
    const val TYPE_MODIFY_PHONE = 3

    /**
     * Shared by all callers, so only one countdown is tracked at a time.
     */
    var mCountDown: CountDownTimer? = null


    fun sendCode(
        activity: Activity,
        etPhone: EditText,
        tvGetCode: TextView,
        type: Int,
        complete: (Boolean) -> Unit
    ) {
        val phone = etPhone.text.toString()
        if (phone.isEmpty()) {
            etPhone.hint.toast()
            return
        }
        if (!RegexUtil.isChinaPhoneNumber(phone)) {
            activity.getString(R.string.pls_input_right_phone).toast()
            return
        }

        sendSms(
            activity,
            phone,
            type
        ) {
            if (it) {
                startCountDown(
                    tvGetCode,
                )
            }
            complete.invoke(it)
        }
    }

    /**
     * 发送验证码
     *
     * @param phone String
     * @param type Int
     */
    fun sendCode(
        activity: Activity,
        phone: String,
        type: Int,
        complete: (Boolean) -> Unit
    ) {
        if (!RegexUtil.isChinaPhoneNumber(phone)) {
            activity.getString(R.string.pls_input_right_phone).toast()
            return
        }
        // No countdown starts here, so the caller must handle any resend throttling itself.
        sendSms(activity, phone, type) { complete.invoke(it) }
    }

    fun sendSms(activity: Activity, phone: String, type: Int, complete: (Boolean) -> Unit) {
        NetClient.api.getVerify(phone, type).compose(NetworkScheduler.compose()).subscribe(object :
            NetResponse<RestResult<Any>>(activity) {
            override fun success(data: RestResult<Any>) {
                if (data.isSuccess) {
                    data.message.toast()
                    complete.invoke(true)
                } else {
                    data.message.toast()
                    complete.invoke(false)
                }
            }

            // Network or HTTP errors report false and toast the error model's message.
            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                errorModel.message.toast()
                complete.invoke(false)
            }
        })
    }

    /**
     * 开始倒计时
     */
    fun startCountDown(tv: TextView?) {
        // Stops any earlier timer so two timers never update the text at once.
        cancel()
        tv?.isEnabled = false
        // Runs 60000 ms, ticking every 1000 ms. With 59500 ms left, integer division shows "59s".
        mCountDown = object : CountDownTimer(1000 * 60, 1000) {
            override fun onFinish() {
                tv?.isEnabled = true
                tv?.text = AppContext.context.getString(R.string.get_vcode)
                // Clearing the reference lets a later cancel() skip an already finished timer.
                mCountDown = null
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                tv?.text = "${millisUntilFinished / 1000}s"
            }
        }
        mCountDown?.start()
    }

    fun cancel() {
        mCountDown?.cancel()
        mCountDown = null
    }
}
