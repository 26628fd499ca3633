/*
 * Works as a pass-through: it starts the web view with requstCode set to kefu_type and finishes at
 * once, so its own screen never shows and Back skips it.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.os.Bundle

import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.common.webview.AgenWebViewActivity

/**
 * 帮助：打开客服网页（与“我的”菜单按名称打开的帮助相同）。
 */
class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, AgenWebViewActivity::class.java)
        intent.putExtra("requstCode", "kefu_type")
        startActivity(intent)
        finish()
    }
}
