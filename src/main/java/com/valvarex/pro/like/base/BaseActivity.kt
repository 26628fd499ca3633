/*
 * Common base for activities. It sets status-bar text color, starts the push agent, reports page
 * resume and pause to analytics, and listens for network changes from onCreate until onDestroy. It
 * forwards activity results to the share SDK for third-party login. On resume it restores the
 * floating call box during an active call. Subclasses override statusBarTextBlack and onClick, and
 * register views through setOnClickListener.
 */
package com.valvarex.pro.like.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.ui.activity.RechargeActivity
import com.valvarex.pro.like.ui.activity.RongCloudCallActivity
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.umeng.socialize.UMShareAPI

import io.rong.callkit.CallFloatBoxView

@SuppressLint("Registered")
open class BaseActivity : RxAppCompatActivity(), View.OnClickListener, NetworkUtils.OnNetworkStatusChangedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light mode means dark status-bar text. The choice comes from statusBarTextBlack, which
        // subclasses may override before onCreate runs.
        initStatusBar()

        PushAgent.getInstance(this).onAppStart()

        // This registration is paired with the unregister in onDestroy. Without that pair, the
        // destroyed activity would keep receiving callbacks.
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    private fun initStatusBar() {
        BarUtils.setStatusBarLightMode(this, statusBarTextBlack())
    }

    /**
     * The default true gives black status-bar icons. Return false for dark-background screens.
     */
    open fun statusBarTextBlack(): Boolean {
        return true
    }

    override fun onResume() {
        MobclickAgent.onResume(this)
        super.onResume()

        // The call box is resumed only while a call is active and the recharge screen is not on
        // top. This keeps the box from covering the recharge flow.
        if (RongCloudCallActivity.isInACall() && !(ActivityUtils.getTopActivity() is RechargeActivity)) {
            CallFloatBoxView.onClickToResume()
        }
    }

    override fun onPause() {
        MobclickAgent.onPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Every passed view routes its clicks to this activity's onClick, which does nothing unless a
     * subclass overrides it.
     */
    protected fun setOnClickListener(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    fun toAppSettingAct() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // This builds a "package:<this app's package name>" URI, so the system opens this app's
        // details page.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * 第三方登录回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes to UMShareAPI first so the login SDK can finish its callback before
        // normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDisconnected() {

    }

    /**
     * This runs on every reconnect, so the activity upload can fire many times per session.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        //上报用户活跃信息
        UserHelper.uploadUserDailyActiveRecord()
    }

}
