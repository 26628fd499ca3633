/*
 * Shows a non-cancelable fragment dialog where the user enters a phone number and a verification
 * code to bind the phone. onCreateView inflates the layout, and initView, run from onStart, wires
 * every listener; views are looked up through requireView each time rather than cached. The code
 * label hands the phone field to VCodeHelper and moves focus to the code field when its callback
 * passes true. The bind button validates the number, calls NetClient.api.bindPhone, and on success
 * writes the phone onto the current user before dismissing.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.RxDialogFragmentX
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

/**
 * 绑定手机号
 */
class BindPhoneDialog : RxDialogFragmentX() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached; the NormalDialog style is applied to
        // the plain Dialog that hosts the inflated view.
        return Dialog(activity!!, R.style.NormalDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the layout root's params are not resolved against any
        // container.
        return inflater.inflate(R.layout.dialog_bind_phone, null)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so listeners are set again and the keyboard is shown again whenever
        // the dialog returns to the foreground.
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    private fun initData() {

    }


    private fun initView() {
        // Back presses and outside taps do not dismiss; only the close icon and a successful bind
        // call dismiss here.
        isCancelable = false
        requireView().findViewById<ImageView>(R.id.layout_close).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            // Clearing also puts the cursor at position 0 and refocuses the field so typing can
            // resume at once.
            requireView().findViewById<EditText>(R.id.et_phone).setText(getString(R.string.empty))
            requireView().findViewById<EditText>(R.id.et_phone).setSelection(0)
            requireView().findViewById<EditText>(R.id.et_phone).requestFocus()
        }
        val tvGetVcode = requireView().findViewById<TextView>(R.id.tv_get_vcode)
        tvGetVcode.setOnClickDelay {
            // The phone field and this label go to VCodeHelper; only when its callback passes true
            // does focus move to the code field.
            VCodeHelper.sendCode(activity!!, requireView().findViewById<EditText>(R.id.et_phone), tvGetVcode, 1) {
                if (it) {
                    requireView().findViewById<EditText>(R.id.et_vcode).requestFocus()
                }
            }
        }
        requireView().findViewById<Button>(R.id.btn_bind)
                .setOnClickDelay { bind() }
        requireView().findViewById<EditText>(R.id.et_phone).requestFocus()
        KeyboardUtils.showSoftInput()
    }

    //绑定手机
    private fun bind() {
        val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        // An empty number shows the field's own hint text as the toast message.
        if (phone.isEmpty()) {
            requireView().findViewById<EditText>(R.id.et_phone).hint.toast()
            return
        }
        // A non-empty number must pass RegexUtil.isChinaPhoneNumber before any request is sent.
        if (!RegexUtil.isChinaPhoneNumber(phone)) {
            getString(R.string.pls_input_right_phone).toast()
            return
        }
        val vcode = requireView().findViewById<EditText>(R.id.et_vcode).text.toString()
        // Disabled before the request so repeated taps cannot start a second bind; end()
        // re-enables it.
        requireView().findViewById<Button>(R.id.btn_bind).isEnabled = false
        // bindToLifecycle ties the subscription to this fragment's lifecycle, so it is disposed
        // along with the fragment.
        NetClient.api.bindPhone(phone, vcode).compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                    override fun success(data: RestResult<Any>) {
                        // A delivered response can still report failure through isSuccess; then
                        // its message is toasted and the dialog stays open.
                        if (data.isSuccess) {
                            // mCurrentUser must be non-null here or !! throws; the validated
                            // number is written onto the cached user.
                            SampleApplicationLike.mCurrentUser!!.phone = phone
                            R.string.bind_phone_suc.toast()
                            dismiss()
                        } else {
                            data.message.toast()
                        }
                    }

                    // statusCode is not used; only errorModel's message is shown.
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }

                    override fun end() {
                        // Restores the button that was disabled before the request.
                        requireView().findViewById<Button>(R.id.btn_bind).isEnabled = true
                    }

                })
    }
}
