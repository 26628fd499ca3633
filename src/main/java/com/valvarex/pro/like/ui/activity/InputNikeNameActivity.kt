/*
 * Handles the login step where the user enters a nickname. The login params come from the intent
 * extra, or stay a fresh LoginInfoParams if the extra is absent. On Next, the trimmed nickname
 * must be non-empty and free of sensitive words; it is then stored in the params and passed on
 * through jumpUpdateAvatarActivity.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.LoginInfoParams
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.SensitiveWordUtil
import kotlinx.android.synthetic.main.activity_input_nick_name.*
import my.meltenix.grouter.annotation.Route

/**
 * 描述：登录-输入昵称
 */
@Route(path = "InputNikeNameActivity")
class InputNikeNameActivity : BaseLoginActivity() {

    /**
     * Gets nickName written just before being forwarded to the avatar step.
     */
    private var mLoginParams: LoginInfoParams = LoginInfoParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_nick_name)
        // The extra is cast straight to LoginInfoParams, so it must be of that type.
        if (intent.extras?.getSerializable("KEY_LOGIN_PARAMS") != null) {
            mLoginParams = intent.extras?.getSerializable("KEY_LOGIN_PARAMS") as LoginInfoParams
        }
        initView()
        initData()
    }

    private fun initView() {
        initClicks()
    }

    private fun initClicks() {
        tv_nike_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Whitespace-only input disables Next; for example, "  " trims to "" and gives
                    // false. A null s leaves the button state unchanged.
                    tv_next.isEnabled = s.trim().isNotEmpty()
                }
            }
        })
        tv_next.setOnClickDelay {
            // Leading and trailing spaces are removed, so " Ann " is checked and stored as "Ann".
            val nikeName =  tv_nike_name.text.trim().toString()
            if (nikeName.isEmpty()) {
                Toast.makeText(this, tv_nike_name.hint, Toast.LENGTH_SHORT).show()
                return@setOnClickDelay
            }
            // If the trimmed name matches a sensitive word, a toast is shown and the user stays on
            // this screen.
            if (nikeName.isNotEmpty() && SensitiveWordUtil.contains(nikeName)) {
                Toast.makeText(this, "昵称中包含敏感词", Toast.LENGTH_SHORT).show()
                return@setOnClickDelay
            }
            mLoginParams.nickName = nikeName
            jumpUpdateAvatarActivity(mLoginParams)
        }

        iv_back.setOnClickDelay {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun initData() {

    }

}
