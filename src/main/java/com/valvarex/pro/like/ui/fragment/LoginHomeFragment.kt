/*
 * Runs a login screen with two ways to sign in: WeChat authorization, or a phone number plus an
 * SMS code. Both paths end in UserHelper.login with device, location and invite-code fields. For
 * WeChat, loginByWeChat starts authorization, authListener stores the platform id and profile
 * fields in the shared map, and login() adds the id key and submits. The invite code comes from
 * OpenInstall install data parsed in initData, so a login finishing before that callback sends the
 * default ShareParams value. initView registers with EventBus and onDestroy unregisters, letting
 * an external event start WeChat login in one-key mode.
 */
package com.valvarex.pro.like.ui.fragment

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.blankj.utilcode.util.KeyboardUtils
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.google.gson.Gson
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.ProtocolHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.helper.VCodeHelper
import com.valvarex.pro.like.http.LoadingDialog
import com.valvarex.pro.like.model.ShareParams
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.ui.activity.LoginActivity
import com.valvarex.pro.like.ui.base.BaseFragmentX
import com.valvarex.pro.like.utils.LogUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.fragment_login_home.*
import org.greenrobot.eventbus.Subscribe

class LoginHomeFragment : BaseFragmentX() {
    private var mPhoneClickListener: (() -> Unit)? = null
    /**
     * Chooses how the platform id is read and stored: 1 reads uid into qqId, 0 reads unionid into
     * weChatId. loginByWeChat sets it to 0.
     */
    private var mThirdType = 0 /*QQ、微信*/
    /**
     * Set by the login_by_third_type event. When true, login() also reveals fl_container and quits
     * the quick-login activity unless the status is 3.
     */
    var isOneKeyLoginStartThirdLogin = false//是否是一键登录第三方登录
    private val TAG = "LoginHomeFragment"
    /**
     * Platform id captured in onComplete and copied into map by login().
     */
    private var mUid = ""
    private val authListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            // context!! throws if the fragment is detached when authorization starts. onError and
            // onCancel cancel this dialog, while onComplete does not.
            LoadingDialog.show(context!!)
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            // Type 1 identifies the user by uid and any other type by unionid. A missing key
            // yields an empty string rather than null.
            if (mThirdType == 1) mUid = data["uid"] ?: ""
            else mUid = data["unionid"] ?: ""
            map["nickName"] = data["name"] ?: ""
            // Gender defaults to "0" when the platform omits it.
            map["sex"] = data["gender"] ?: "0"
            map["avatar"] = data["iconurl"] ?: ""
            login()
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            LoadingDialog.cancel()
            toast("授权失败")
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            LoadingDialog.cancel()
            toast("取消授权")
        }
    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_login_home

    override fun initView() {
        setTip()
        initClicks()

        //EventBus
        EventBusUtil.register(this)
    }

    private fun initClicks() {
        layout_login_wechat.setOnClickListener {
            loginByWeChat()
        }

        tv_register_login.setOnClickListener {
            mobileLogin()
        }

        iv_clear.setOnClickListener {
            et_phone.setText(getString(R.string.empty))
            et_phone.setSelection(0)
            et_phone.requestFocus()
        }

        tv_get_vcode.setOnClickDelay {
            // The type argument 0 is passed to VCodeHelper as is. When the callback receives true,
            // focus moves to the code field.
            VCodeHelper.sendCode(activity!!, et_phone, tv_get_vcode, 0) {
                if (it) {
                    et_vcode.requestFocus()
                }
            }
        }

        et_phone.requestFocus()

        et_vcode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Hides the keyboard once six or more characters are typed, matching the exact
                // six-character length mobileLogin requires.
                if (s != null && s.length >= 6) {
                    KeyboardUtils.hideSoftInput(et_vcode)
                }
            }
        })
    }

    //微信登录
    fun loginByWeChat() {
        mThirdType = 0
        // mThirdType is reset to 0 before requesting profile info so that onComplete reads unionid
        // and login() writes weChatId.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener)
    }

    override fun initData() {
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(appData: AppData) {
                //获取渠道数据
                val channelCode = appData.channel
                //获取绑定数据
                val bindData = appData.data
                Log.d("OpenInstall", "getInstall : installData = $appData")
                Log.d("OpenInstall", "getInstall : channelCode = $channelCode, bindData = $bindData")

                // 如果bindData不为空，数据格式为字符串：
                if (bindData?.isNotEmpty() == true) {
                    try {
                        mShareParams = Gson().fromJson(bindData, ShareParams::class.java)
                    } catch (e: Throwable) {
                        println("解析邀请码失败：${e.message}")
                        println("解析邀请码失败：bindData = $bindData")
                    }
                }
            }
        })
    }

    /**
     * Pairs with the register call in initView so events stop reaching this fragment after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun setOnPhoneClickListener(click: () -> Unit) {
        mPhoneClickListener = click
    }

    /**
     * Starts as a fresh ShareParams and is replaced only when install data parses. Its inviteCode
     * goes into both login maps.
     */
    private var mShareParams: ShareParams = ShareParams()

    /**
     * Reused across third-party attempts: keys from earlier attempts stay until overwritten, since
     * nothing here clears the map.
     */
    val map = HashMap<String, Any>()

    private fun login() {
        // mThirdType 1 writes qqId and 0 writes weChatId; any other value adds neither key.
        if (mThirdType == 1) map["qqId"] = mUid
        else if (mThirdType == 0) map["weChatId"] = mUid
        map["deviceCode"] = SampleApplicationLike.mDeviceIdToken
        // Without a location, both coordinates are sent as empty strings.
        map["latitude"] = SampleApplicationLike.mLocation?.latitude ?: ""
        map["longitude"] = SampleApplicationLike.mLocation?.longitude ?: ""


        map["inviteCode"] = mShareParams.inviteCode //邀请码

        UserHelper.login(activity, true, map) {
            LogUtil.e(TAG, "返回=$it")
            // Example: in one-key mode, status 0 restores the container, quits quick login, then
            // starts main. Status 3 skips the container and quit steps.
            if (isOneKeyLoginStartThirdLogin) {
                if ((it != 3)) {
                    (activity as LoginActivity).findViewById<FrameLayout>(R.id.fl_container).visibility = View.VISIBLE
                    SampleApplicationLike.mQuickLogin.quitActivity()
                }
            }
            // Status 0 or 1 opens main, and 4 opens the review page with the cached avatar.
            // Statuses 2 and 3 take no action here.
            when (it) {
                0, 1 -> (activity as LoginActivity).startMain()
                2 -> {
                }
                3 -> {
                }
                4 -> {
                    //跳转到审核中状态界面
                    (activity as LoginActivity).jumpReviewPage(CacheUtil.get("sp_user_avatar", ""), 0)
                }
            }
        }
    }

    private fun mobileLogin() {
        val phone = et_phone.text.toString()
        // An empty phone number shows the field's hint as the toast.
        if (phone.isEmpty()) run {
            toast(et_phone.hint)
            return
        }
        if (phone.length != 11) {
            toast(getString(R.string.pls_input_right_phone))
            return
        }
        val vcode = et_vcode.text.toString()
        // A code that is not exactly six characters returns without any message.
        if (vcode.length != 6) return
        // A local map, separate from the field used by third-party login, so each phone attempt
        // starts with only these keys.
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["code"] = vcode
        map["deviceCode"] = SampleApplicationLike.mDeviceIdToken
        map["latitude"] = SampleApplicationLike.mLocation?.latitude ?: ""
        map["longitude"] = SampleApplicationLike.mLocation?.longitude ?: ""
        map["inviteCode"] = mShareParams.inviteCode //邀请码
        // Passes false where login() passes true, and handles the same statuses except for the
        // one-key steps.
        UserHelper.login(activity, false, map) {
            when (it) {
                0, 1 -> (activity as LoginActivity).startMain()
                2 -> {
                }
                3 -> {
                }
                4 -> {
                    //跳转到审核中状态界面
                    (activity as LoginActivity).jumpReviewPage(CacheUtil.get("sp_user_avatar", ""), 0)
                }
            }
        }
    }

    private fun setTip() {
        val tip = getString(R.string.login_tip)
        val tipSpan = SpannableStringBuilder(tip)
        val userStr = "《用户协议》"
        // Span bounds come from where the bracketed title appears in the string resource, so the
        // tip text has to contain it.
        val userXY = tip.indexOf(userStr, 0, false)
        tipSpan.setSpan(getClickSpan("user"), userXY, userXY + userStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privateStr = "《隐私政策》"
        val privateXY = tip.indexOf(privateStr, 0, false)
        tipSpan.setSpan(getClickSpan("private"), privateXY, privateXY + privateStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_xieyi_tip.text = tipSpan
        tv_xieyi_tip.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The tag chooses the protocol page: "user" opens USER and "private" opens PRIVATE; any other
     * tag does nothing on click.
     */
    private fun getClickSpan(tag: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            when (tag) {
                "user" -> ProtocolHelper.startProtocol(activity as RxAppCompatActivity, ProtocolHelper.ProtocolType.USER)
                "private" -> ProtocolHelper.startProtocol(activity as RxAppCompatActivity, ProtocolHelper.ProtocolType.PRIVATE)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // The text color is set directly to colorPrimary and the underline is removed, so the
            // links read as tinted text.
            ds.color = getResColor(R.color.colorPrimary)    //设置文字颜色
            ds.isUnderlineText = false      //不显示下划线
            ds.linkColor = Color.TRANSPARENT //设置链接颜色
        }
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "login_by_third_type" -> {
                // Only data 0 is handled. The flag is set before starting WeChat login so login()
                // sees it when the result arrives.
                if (event.data == 0) {
                    isOneKeyLoginStartThirdLogin = true
                    //微信登录
                    loginByWeChat()
                }
            }
        }
    }
}
