/*
 * Shows the user's balance and opens the recharge, bill list and income screens. onCreate sets the
 * layout, makes the status bar transparent, registers with EventBus and then wires the clicks and
 * fills the balance. The balance is read again from UserHelper whenever a "refresh_userinfo"
 * MessageEvent arrives. The EventBus registration made in onCreate is undone in onDestroy, so the
 * two calls must stay paired.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import app.meltenix.kwa.common.util.MessageEvent

import com.blankj.utilcode.util.BarUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnLoginClickDelay

import kotlinx.android.synthetic.main.activity_my_wallet.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WalletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wallet)

        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // The back icon gets a top margin equal to the status bar height, so it sits below the
        // transparent bar instead of under it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.iv_back))
        // Registration must happen before a refresh event is posted, or that event is missed.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    private fun initData() {
        refreshBalance()
    }


    private fun initView() {
        initClicks()
    }

    private fun refreshBalance(){
        // If getUserInfo() returns null, the safe call yields null, and toString() then shows the
        // literal text "null".
        tv_balance.text = UserHelper.getUserInfo()?.balanceCurrency.toString()
    }


    private fun initClicks() {
        iv_back.setOnClickListener { finish() }
        // 充值
        layout_recharge.setOnLoginClickDelay {
            ActivityBuilder.startRechargeActivity(this)
        }
        // 账单明细
        layout_detail.setOnLoginClickDelay {
            startActivity(Intent(this,BillListActivity::class.java))
        }
        // 收益提现
        layout_profit.setGone(SampleApplicationLike.mCurrentUser?.isAnchor() == true)
        layout_profit.setOnLoginClickDelay {
            startActivity(Intent(this,MyIncomeActivity::class.java))
        }

    }



    /**
     * 接收消息
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        // Only "refresh_userinfo" is handled; every other event type is ignored.
        when (event.type) {
            "refresh_userinfo" -> {
                refreshBalance()
            }

        }
    }

    override fun statusBarTextBlack(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Unregistering before super stops events from reaching an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
