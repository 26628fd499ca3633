/*
 * Lets the user bind a phone number to their account. The user requests a verification code for
 * the typed number through VCodeHelper, then submits the number and code. bind() checks both
 * fields locally before calling the bindPhone API. On success it updates the in-memory current
 * user, returns the number to the caller as a result and closes the screen.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.KeyboardUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.VCodeHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.RegexUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * Description: 绑定手机号
 *
 */
class BindPhoneActivity : BaseTitleActivity() {
    override fun getContentId(): Int = R.layout.activity_bind_phone

    override fun initData() {

    }

    override fun initView() {
        // The clear icon empties the phone field and puts the cursor and focus back into it.
        iv_clear.setOnClickListener {
            et_phone.setText(getString(R.string.empty))
            et_phone.setSelection(0)
            et_phone.requestFocus()
        }

        tv_get_vcode.setOnClickDelay {
            // When the callback reports true, focus moves to the code field so the user can type
            // the code straight away.
            VCodeHelper.sendCode(this, et_phone, tv_get_vcode, 1) {
                if (it) et_vcode.requestFocus()
            }
        }

        btn_bind.setOnClickDelay { bind() }

        // The phone field takes focus and the soft keyboard opens as soon as the screen is shown.
        et_phone.requestFocus()
        KeyboardUtils.showSoftInput()
    }

    /**
     * 绑定
     */
    private fun bind() {

        val phone = et_phone.text.toString()
        // Each empty field shows its own hint as the toast. The format check only runs once both
        // fields are filled.
        if (phone.isEmpty()) return toast(et_phone.hint)

        val code = et_vcode.text.toString()
        if (code.isEmpty()) return toast(et_vcode.hint)

        //校验手机号合法性
        if (!RegexUtil.isChinaPhoneNumber(phone)) return toast(getString(R.string.pls_input_right_phone))

        // The button is disabled while the request is pending so repeated taps cannot send
        // duplicate bind requests. end() turns it back on.
        btn_bind.isEnabled = false
        NetClient.api.bindPhone(phone, code)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        // This assumes a current user is set. The new number is written to that
                        // shared record only after the server accepts the bind.
                        SampleApplicationLike.mCurrentUser!!.phone = phone
                        toast(R.string.bind_phone_suc)
                        // The caller can read the bound number from the result under "KEY_PHONE".
                        val intent = Intent().also { it.putExtra("KEY_PHONE", phone) }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        // If the server rejects the bind, its message is shown and the screen
                        // stays open for another try.
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                override fun end() {
                    btn_bind.isEnabled = true
                }
            })
    }
}
