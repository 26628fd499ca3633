/*
 * Sends a verification code to a phone number as soon as the screen opens, then takes the typed
 * code and either binds the phone or logs in, depending on an intent flag. A successful send
 * focuses the code input, shows the keyboard, shows the masked number and starts a 60-second
 * countdown that disables the resend button. The timer is kept in the shared
 * VCodeHelper.mCountDown and reaches this screen only through a weak reference. cancel stops that
 * timer before each restart and on destroy. The agreement tip turns two bracketed titles into
 * links that open protocol pages.
 */
package com.valvarex.pro.like.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.meltenix.kwa.common.widget.VerificationCodeInput

import com.blankj.utilcode.util.KeyboardUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.helper.ProtocolHelper
import com.valvarex.pro.like.helper.VCodeHelper
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.utils.HideDataUtils

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_verification_code.*

import my.meltenix.grouter.annotation.Route

@Route(path = "VerificationCodeActivity")
class VerificationCodeActivity : BaseLoginActivity() {

    private var mPhone = ""
    private var mBindPhone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_code)
        // Calling toString on a nullable value gives the text "null" when the extras or the key
        // are absent, so mPhone is never a Kotlin null.
        mPhone = intent.extras?.get("KEY_PHONE").toString()
        // A missing key falls back to false, so the throw is reached only when the intent has no
        // extras at all.
        mBindPhone = intent.extras?.getBoolean("KEY_BIND_PHONE", false)
            ?: throw NullPointerException()
        initView()
        initData()
    }

    private fun initData() {
        getVCode()
    }

    @SuppressLint("SetTextI18n")
    private fun getVCode() {
        // The flag chooses code type 1 for binding or 0 for login. Both success callbacks run the
        // same UI steps, and a failed send changes nothing on screen.
        if (mBindPhone) {
            // code type 1: bind phone
            VCodeHelper.sendCode(this, mPhone, 1) {
                if (it) {
                    vci_verification_code.requestFocus()
                    KeyboardUtils.showSoftInput()
                    startCountDown()
                    findViewById<TextView>(R.id.tv_vcode_send).text =
                        "验证码已发送至 ${HideDataUtils.hidePhoneNo(mPhone)}"
                }
            }
        } else {
            // code type 0: login
            VCodeHelper.sendCode(this, mPhone, 0) {
                if (it) {
                    vci_verification_code.requestFocus()
                    KeyboardUtils.showSoftInput()
                    startCountDown()
                    findViewById<TextView>(R.id.tv_vcode_send).text =
                        "验证码已发送至 ${HideDataUtils.hidePhoneNo(mPhone)}"
                }
            }
        }
    }

    private fun startCountDown() {
        // The timer lives in a shared field, so it is cancelled before a new one is stored.
        // Without this, an earlier timer would keep ticking and later re-enable the button.
        cancel()
        tv_get_vcode?.isEnabled = false
        // The constructor defaults give 60,000 ms in 1,000 ms steps.
        VCodeHelper.mCountDown = MyCountDownTimer(this)
        VCodeHelper.mCountDown?.start()
    }

    /**
     * Runs when the countdown ends and turns the button back into a working resend action.
     */
    private fun onFinish() {
        tv_get_vcode?.isEnabled = true
        tv_get_vcode?.setTextColor(ContextCompat.getColor(AppContext.context, R.color.white))
        tv_get_vcode?.text = getString(R.string.get_verification_code_again)
    }

    @SuppressLint("SetTextI18n")
    private fun onTick(second: String) {
        // The seconds come from integer division in the timer, so 59,400 ms remaining shows "59".
        tv_get_vcode?.text = getString(R.string.format_get_verification_code_again, second)
        tv_get_vcode?.setTextColor(ContextCompat.getColor(AppContext.context, R.color.white))
    }

    fun cancel() {
        VCodeHelper.mCountDown?.cancel()
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    class MyCountDownTimer(activity: VerificationCodeActivity,
                           millisInFuture: Long = 60 * 1000,
                           countDownInterval: Long = 1000) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * The timer sits in a shared helper field, so only a weak link to the screen is kept. Once
         * the screen is collected, get() returns null and the callbacks do nothing.
         */
        private val mWeakReference: WeakReference<VerificationCodeActivity>? = WeakReference(activity)

        override fun onFinish() {
            mWeakReference?.get()?.onFinish()
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            mWeakReference?.get()?.onTick((millisUntilFinished / 1000).toString())
        }
    }

    private fun initView() {
        initClicks()
        setTip()

    }

    private fun initClicks() {
        tv_get_vcode.setOnClickDelay {
            // Clears the digits already typed before a new code is requested, so an old code is
            // not completed against the new send.
            vci_verification_code.backFocusClearAll()
            getVCode()
        }
        iv_back.setOnClickDelay {
            onBackPressed()
        }
        vci_verification_code.setOnCompleteListener(object : VerificationCodeInput.Listener {
            override fun onComplete(content: String) {
                KeyboardUtils.hideSoftInput(this@VerificationCodeActivity)
                // The screen closes only when the callback reports success. On failure it stays
                // open so the user can try again.
                when (mBindPhone) {
                    true -> {
                        bindPhone(mPhone, content) {
                            if (it) {
                                finish()
                            }
                        }
                    }
                    else -> {
                        mobileLogin(mPhone, content) {
                            if (it) {
                                finish()
                            }
                        }
                    }
                }
            }

        })
    }

    override fun onBackPressed() {
        // finish is also called after the default back handling, so the screen closes even if that
        // handling does not finish it.
        super.onBackPressed()
        finish()
    }

    private fun setTip() {
        val tip = getString(R.string.login_tip) as CharSequence

        val spannableStringBuilder = SpannableStringBuilder(tip)
        var index = tip.indexOf("《用户协议》")
        // The span length of 6 equals the length of the bracketed title, so the link covers the
        // whole title including both brackets.
        spannableStringBuilder.setSpan(getClickSpan("user"), index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        index = tip.indexOf("《隐私政策》")
        spannableStringBuilder.setSpan(getClickSpan("private"), index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_xieyi_tip).text = spannableStringBuilder
        findViewById<TextView>(R.id.tv_xieyi_tip).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getClickSpan(type: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                when (type) {
                    "user" -> {
                        ProtocolHelper.startProtocol(this@VerificationCodeActivity,ProtocolHelper.ProtocolType.USER)
                    }
                    "private" -> {
                        ProtocolHelper.startProtocol(this@VerificationCodeActivity,ProtocolHelper.ProtocolType.PRIVATE)
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the links in the theme purple with no underline instead of the default
                // link style.
                ds.color = getResColor(R.color.color_9e51ef)
                ds.isUnderlineText = false
                ds.linkColor = 0
            }
        }
    }
}
