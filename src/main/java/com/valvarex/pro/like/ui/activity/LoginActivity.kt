/*
 * Login screen that takes a phone number and opens VerificationCodeActivity, or starts WeChat
 * login, once the agreement checkbox is ticked. Launch extras set the bind-phone flag and the
 * login params, and onNewIntent can reset both. That flag decides which title, third-party section
 * and back button updateContentByIsBindPhone shows, and also how the back key behaves. On create
 * it also runs the version check, which may lead to a phone-permission request, and saves device
 * info.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.AppUpdateHelper
import com.valvarex.pro.like.helper.PermissionHelper
import com.valvarex.pro.like.helper.ProtocolHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.model.LoginInfoParams
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.PopupWindowUtil
import com.valvarex.pro.like.utils.RegexUtil
import kotlinx.android.synthetic.main.activity_login.*
import my.meltenix.grouter.annotation.Route

// 登录界面
@Route(path = "LoginActivity")
class LoginActivity : BaseLoginActivity() {

    /**
     * Holds the activity for use inside the anonymous ClickableSpan, where a bare this would refer
     * to the span.
     */
    private val mInstance by lazy { this }
    /* 是否是绑定手机号码的login */
    private var mBindPhone = false

    /* 上次返回键点击的时间 */
    private var mLastBackClickTime: Long = 0
    /* 存储login信息的params */
    private var mLoginParams = LoginInfoParams()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // 接受参数
        intent.extras?.let {
            // If extras exist but lack the key, the flag becomes false. With no extras at all, it
            // keeps the field default.
            mBindPhone = it.getBoolean("KEY_BIND_PHONE", false)
        }
        intent.extras?.let {
            if (it.getSerializable("KEY_LOGIN_PARAMS") != null) {
                // The cast assumes the extra really is a LoginInfoParams. When the key is absent,
                // the default empty params stay.
                mLoginParams = it.getSerializable("KEY_LOGIN_PARAMS") as LoginInfoParams
            }
        }
        // 初始化界面
        initView()
        // 检查app版本
        AppUpdateHelper.checkNewVersion(this) {
            // 请求手机权限
            if (!it && NetworkUtils.isConnected() && !mBindPhone)
                // Phone permission is requested only when the callback passes false, the network
                // is connected and this is not a bind-phone login.
                PermissionHelper.requestPhone(this, PermissionHelper.REQUEST_CODE)
        }
        // 存储设备信息
        UserHelper.saveUserDevice(this,null)
    }

    // 重新打开时更新参数和界面
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let {
            // Unlike onCreate, a relaunch without extras keeps the previous flag, while extras
            // without the key reset it to false.
            mBindPhone = it.getBoolean("KEY_BIND_PHONE", false)
        }
        intent?.extras?.let {
            if (it.getSerializable("KEY_LOGIN_PARAMS") != null) {
                mLoginParams = it.getSerializable("KEY_LOGIN_PARAMS") as LoginInfoParams
            }
        }
        // Re-applies visibility so a reused instance matches the new flag.
        updateContentByIsBindPhone()
    }

    // 根据是否为绑定手机号码更新界面
    private fun updateContentByIsBindPhone() {
        // The two branches pass opposite booleans to setGone for all four views, so exactly one
        // title layout is in each state.
        if (mBindPhone) {
            layout_third.setGone(false)
            layout_bind_phone_title.setGone(true)
            layout_login_title.setGone(false)
            iv_back.setGone(true)
        } else {
            layout_third.setGone(true)
            layout_bind_phone_title.setGone(false)
            layout_login_title.setGone(true)
            iv_back.setGone(false)
        }
    }

    // 初始化界面
    private fun initView() {
        // The views from setContentView must exist before any of these run, so this is called
        // after setContentView.
        updateContentByIsBindPhone()
        setTip()
        initClicks()
    }

    // 设置点击事件
    private fun initClicks() {
        iv_back.setOnClickDelay {
            onBackPressed()
        }
        layout_check.setOnClickDelay {
            // The whole row toggles the checkbox, not just the box itself.
            cb_private_and_user.isChecked = !cb_private_and_user.isChecked
        }
        tv_next.setOnClickDelay {
            KeyboardUtils.hideSoftInput(this)
            if (!cb_private_and_user.isChecked) {
                PopupWindowUtil.showPopupViewOnTop(this, cb_private_and_user,
                    "请勾选同意后再进行登录", -20f, -68f, 0)
                return@setOnClickDelay
            }
            // 手机号码
            if (tv_phone.text.isNullOrEmpty()) {
                toast(tv_phone.hint)
                return@setOnClickDelay
            }
            // Length is checked on the trimmed text, so a number with surrounding spaces still
            // passes. A 12-character trimmed input stops here before the regex.
            if (tv_phone.text.trim().length != 11) {
                toast(getString(R.string.pls_input_right_phone))
                return@setOnClickDelay
            }
            if (!RegexUtil.isChinaPhoneNumber(tv_phone.text.trim().toString())) {
                toast(getString(R.string.pls_input_right_phone))
                return@setOnClickDelay
            }
            val intent12 = Intent(this, VerificationCodeActivity::class.java)
            intent12.putExtra("KEY_PHONE", tv_phone.text.trim().toString())
            // Passes the bind flag on, so the code screen knows which flow it serves.
            intent12.putExtra("KEY_BIND_PHONE", mBindPhone)
            startActivity(intent12)
        }
        iv_weixin.setOnClickDelay {
            if (!cb_private_and_user.isChecked) {
                PopupWindowUtil.showPopupViewOnTop(this, cb_private_and_user,
                    "请勾选同意后再进行登录", -20f, -68f, 0)
                return@setOnClickDelay
            }
            // Needs the same agreement check as the phone path.
            loginByWeChat()
        }
    }

    // 退出app，需要两次点击确认
    private fun exitApp() {
        val curTime = System.currentTimeMillis()
        // The window is 2000 ms. A press at t followed by one at t+1500 closes every activity. A
        // second press at t+2500 only shows the toast again and restarts the window.
        if (curTime - mLastBackClickTime <= 2 * 1000) {
            ActivityUtils.finishAllActivities()
        } else {
            toast(getString(R.string.double_click_exit))
            mLastBackClickTime = curTime
        }
    }

    // 获取高亮span
    private fun getClickSpan(key: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Any key other than "user" or "private" gives a span that does nothing when
                // clicked.
                when (key) {
                    // 用户协议
                    "user" -> ProtocolHelper.startProtocol(mInstance, ProtocolHelper.ProtocolType.USER)
                    // 隐私政策
                    "private" -> ProtocolHelper.startProtocol(mInstance, ProtocolHelper.ProtocolType.PRIVATE)
                }
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = getResColor(R.color.color_9e51ef)
                ds.isUnderlineText = false
                // Sets the span colour from resources and turns off the underline.
                ds.linkColor = Color.TRANSPARENT
            }
        }
    }

    // 设置提示spannable
    private fun setTip() {
        val str = getString(R.string.login_tip)
        val spannableString = SpannableStringBuilder(str)
        // 用户协议
        val user = "《用户协议》"
        // The span range depends on the resource text containing the exact bracketed title.
        val index = str.indexOf(user)
        spannableString.setSpan(getClickSpan("user"), index, index + user.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 隐私政策
        val private = "《隐私政策》"
        val index2 = str.indexOf(private)
        spannableString.setSpan(getClickSpan("private"), index2, index2 + private.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置提示文本及点击
        tv_xieyi_tip.text = spannableString
        // Without LinkMovementMethod, the ClickableSpans would not get click events.
        tv_xieyi_tip.movementMethod = LinkMovementMethod.getInstance()
    }

    // 退回键点击
    override fun onBackPressed() {
        // The first back press in bind mode only clears the flag and switches the three layouts to
        // login mode. Only later presses go to the double-press exit.
        if (mBindPhone) {
            mBindPhone = false
            layout_bind_phone_title.setGone(false)
            layout_login_title.setGone(true)
            layout_third.setGone(true)
        } else {
            exitApp()
        }
    }

    // 权限请求结果
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            // Only the first result is checked. When it was granted, prefetchNumber is called with
            // this activity.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prefetchNumber(this)
            }
        }
    }
}
