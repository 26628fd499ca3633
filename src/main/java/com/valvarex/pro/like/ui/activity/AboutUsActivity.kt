/*
 * Shows the about-us screen. Its only dynamic content is the version label, which initView sets to
 * "v" followed by the app's version name; initData does nothing.
 */
package com.valvarex.pro.like.ui.activity

import com.blankj.utilcode.util.AppUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity

import kotlinx.android.synthetic.main.activity_about_us.*

/**
 *关于我们
 */
class AboutUsActivity : BaseTitleActivity() {
    override fun initData() {

    }

    override fun getContentId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        tv_version.text = "v" + AppUtils.getAppVersionName()
    }

}
