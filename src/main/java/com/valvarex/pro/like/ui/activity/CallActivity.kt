/*
 * Shows the call screen with a transparent status bar and keeps the display awake while it is
 * visible. The activity is registered with EventBus for its whole life, from onCreate to
 * onDestroy. The companion flags hold call state that is shared across the process.
 */
package com.valvarex.pro.like.ui.activity

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.ui.dialog.CallRechargeDialog
import com.valvarex.pro.like.ui.dialog.SendGiftDialog

import org.greenrobot.eventbus.EventBus

class CallActivity : BaseActivity() {
    private var mShakeAnimation: ValueAnimator? = null
    private var mId = ""
    private var mCallRechargeDialog: CallRechargeDialog? = null
    private var mSendGiftDialog: SendGiftDialog? = null
    private var mCallDuration = 0L
    private var mIsWhatRechargeAfterClose = false//是否因为充值而退出

    /**
     * These flags live in the companion, so they outlive any single CallActivity instance and can
     * be read without one.
     */
    companion object {
        var mIsInComingCall = false//是否是呼入
        var isCallEstablished = false//通话是否建立
        var isInACall = false//是否在一个通话中，可以标记来电
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        // Registration must be paired with the unregister in onDestroy, or EventBus keeps a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // The status bar is transparent, so the top handle is pushed down by the bar's height to
        // stay clear of it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.layout_top_handle))
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun statusBarTextBlack(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Unregister before super.onDestroy so that no event reaches an activity that is being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


}
