/*
 * A gender selection step in the login flow. It receives LoginInfoParams under "KEY_LOGIN_PARAMS"
 * and preselects male on start. Each gender button makes its own flag the only one set, writes the
 * choice to params.sex, and restyles both buttons, which also caches 0 or 1 under "sp_user_sex".
 * Next reads that cached value back into sex and shows a confirmation dialog with the matching
 * label. Only a confirmed dialog moves on to the nickname step, and back returns to the login
 * screen.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.meltenix.kwa.common.retrofit.CacheUtil

import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.LoginInfoParams
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.utils.DialogUtil
import kotlinx.android.synthetic.main.activity_select_gender.*

import my.meltenix.grouter.annotation.Route
import org.jetbrains.anko.textColor

/**
 * 选择性别页面
 */
@Route(path = "SelectGenderActivity")
class SelectGenderActivity : BaseLoginActivity() {

    /**
     * 是否选择男
     */
    private var mIsSelectMan = false

    /**
     * 是否选择女
     */
    private var mIsSelectWomen = false

    private var mLoginParams: LoginInfoParams = LoginInfoParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_gender)
        // The extra must be present, since casting a null result with as throws.
        mLoginParams = intent.extras?.getSerializable("KEY_LOGIN_PARAMS") as LoginInfoParams
        initView()
        // This must run after initView, so that the simulated click reaches the man handler
        // registered in initClicks.
        initData()
    }

    private fun initData() {
        tv_sex_man.performClick()
    }

    private fun initView() {
        val tvTitle=findViewById<TextView>(R.id.tv_title)
        tvTitle.paint.isFakeBoldText=true
        initClicks()
    }

    private fun initClicks() {
        tv_sex_man.setOnClickDelay {
            // The two flags stay mutually exclusive. Next becomes enabled on the first choice and
            // stays enabled.
            if (!mIsSelectMan) {
                mIsSelectMan = true
                mIsSelectWomen = false
                tv_next.isEnabled = true
            }
            // Sex is stored as a string: "0" for male, "1" for female.
            mLoginParams.sex = "0"
            updateSexButtonStyle()
        }
        tv_sex_women.setOnClickDelay {
            if (!mIsSelectWomen) {
                mIsSelectWomen = true
                mIsSelectMan = false
                tv_next.isEnabled = true
            }
            mLoginParams.sex = "1"
            updateSexButtonStyle()
        }
        tv_next.setOnClickDelay {
            // updateSexButtonStyle has already cached 0 or 1 for the current choice. For example,
            // after tapping women, the cache holds 1, sex becomes "1" and the dialog shows "女性".
            CacheUtil.get("sp_user_sex", 0).let {
                mLoginParams.sex = it.toString()
            }
            DialogUtil.showGenderConfirmDialog(this@SelectGenderActivity
                ,if(mLoginParams.sex=="0")"男性" else "女性" ,
                {
                    // The dialog passes true only when the user confirms.
                    if (it) jumpInputNikeNameActivity(mLoginParams)
                })
        }
        iv_back.setOnClickDelay {
            onBackPressed()
        }
    }

    /**
     * 修改性别View的样式
     */
    private fun updateSexButtonStyle() {
        // Only the selected side sets the icons, and each branch sets both icons, so the two icons
        // always match the flags.
        if (mIsSelectMan) {
            CacheUtil.put("sp_user_sex", 0)
            tv_sex_man.textColor = ContextCompat.getColor(this, R.color.white)
            tv_sex_man.setBackground(getDrawable(R.drawable.bg_gender_man_select))
            iv_sex_man.setImageDrawable(getDrawable(R.mipmap.ic_sex_man_select))
            iv_sex_women.setImageDrawable(getDrawable(R.mipmap.ic_sex_women_un_select))
        } else {
            tv_sex_man.textColor = ContextCompat.getColor(this, R.color.color_999999)
            tv_sex_man.setBackground(getDrawable(R.drawable.bg_gender_un_select))
        }
        if (mIsSelectWomen) {
            CacheUtil.put("sp_user_sex", 1)
            iv_sex_man.setImageDrawable(getDrawable(R.mipmap.ic_sex_man_un_select))
            iv_sex_women.setImageDrawable(getDrawable(R.mipmap.ic_sex_women_select))
            tv_sex_women.textColor = ContextCompat.getColor(this, R.color.white)
            tv_sex_women.setBackground(getDrawable(R.drawable.bg_gender_women_select))
        } else {
            tv_sex_women.textColor = ContextCompat.getColor(this, R.color.color_999999)
            tv_sex_women.setBackground(getDrawable(R.drawable.bg_gender_un_select))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back opens the login screen and finishes this page, instead of only going back.
        ActivityBuilder.startLoginActivity(this)
        finish()
    }
}
