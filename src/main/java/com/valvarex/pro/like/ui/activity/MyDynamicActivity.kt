/*
 * Starts TrendsListActivity with the current user's id as a string and their name, then finishes
 * at once, so this screen stays out of the back stack.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle

import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.helper.UserHelper

/**
 * 我的动态：打开自己的动态列表（类型 6，可发布动态）。
 */
class MyDynamicActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrendsListActivity.startActivity(this, 6, UserHelper.getUserId().toString(), UserHelper.getUsername())
        finish()
    }
}
