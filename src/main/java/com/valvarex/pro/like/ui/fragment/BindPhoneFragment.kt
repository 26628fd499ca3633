/*
 * Lets the user bind a phone number, or change one already bound, by checking a verification code.
 * The tip text and the result of a successful submit both depend on UserHelper.hasBindPhone(). The
 * get-code button asks VCodeHelper to send a code for the entered number. The confirm button posts
 * the phone and code to bindPhone. Server rejections and request failures are shown as toasts.
 */
package com.valvarex.pro.like.ui.fragment

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.helper.VCodeHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.MainActivity
import com.valvarex.pro.like.ui.base.BaseFragmentX
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class BindPhoneFragment : BaseFragmentX() {

    override fun initData() {

    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_bind_phone

    override fun initView() {
        // The same bind-state check is made again in commit, after the server accepts the request.
        if (UserHelper.hasBindPhone()) {
            requireView().findViewById<TextView>(R.id.tv_tip).text= getString(R.string.bind_phone_tip2)
        } else {
            requireView().findViewById<TextView>(R.id.tv_tip).text = getString(R.string.bind_phone_tip)
        }

        initClicks()
    }

    /**
     * 点击事件
     */
    private fun initClicks() {
        requireView().findViewById<TextView>(R.id.tv_get_vcode).setOnClickDelay {
            sendCode()
        }

        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickDelay {
            commit()
        }
    }

    /**
     * 获取验证码
     */
    private fun sendCode() {
        // Passes the activity, the phone field and the get-code button (plus the value 1) to
        // VCodeHelper. When its callback reports success, focus moves to the code field and the
        // soft keyboard opens so the user can type the code at once.
        VCodeHelper.sendCode(activity!!, requireView().findViewById(R.id.et_phone), requireView().findViewById(R.id.tv_get_vcode), 1) { isSuccess ->
            if (isSuccess) {
                requireView().findViewById<EditText>(R.id.et_vcode).requestFocus()
                KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.et_vcode))
            }
        }
    }

    /**
     * 提交
     */
    private fun commit() {
        // Both values are sent exactly as typed. Nothing is checked here, so an empty field goes
        // to the server as an empty string.
        val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        val vcode = requireView().findViewById<EditText>(R.id.et_vcode).text.toString()

        NetClient.api.bindPhone(phone, vcode)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            // This is read before clearUser or refreshUserInfo runs. So it still
                            // tells a number change apart from a first bind.
                            if (UserHelper.hasBindPhone()) {
                                toast(R.string.modify_phone_suc)
                                // The order matters. The user is cleared, activities above
                                // MainActivity are finished (MainActivity itself is kept because
                                // of false), and then login is started on top.
                                UserHelper.clearUser()
                                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                                ActivityBuilder.startLoginActivity(context!!)
                            } else {
                                toast(R.string.bind_phone_suc)
                                UserHelper.refreshUserInfo()
                            }

                            // Runs for both a change and a first bind.
                            activity?.finish()
                        } else {
                            // The request went through, but the server refused it; its message is
                            // shown.
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })

    }

}
