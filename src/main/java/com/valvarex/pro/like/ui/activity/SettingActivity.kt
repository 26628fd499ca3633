/*
 * Settings screen that shows the app version, reconnects the chat client, and writes notification
 * switches to CacheUtil. initView (once) shows or hides the logout button by token, then wires
 * listeners. onResume refreshes guard-list state after those listeners exist. Logout runs a
 * confirm dialog, a server logout, then local cleanup and a jump to login. initData clears
 * nothing; cache is only cleared when the user taps the clear row.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.SystemUtil

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.bumptech.glide.Glide
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.AppUpdateHelper
import com.valvarex.pro.like.helper.RongCloudUserHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.UmengPushUtil

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseTitleActivity() {

    override fun initView() {
        // The logout button's visibility depends only on whether a user token is stored, checked
        // once when the view is built.
        btn_logout.setGone(!UserHelper.getUserToken().isNullOrEmpty())
        tv_version.text = "v${AppUtils.getAppVersionName()}"
        tv_about.text = "关于${AppUtils.getAppName()}"
        initClicks()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a dropped chat connection is retried whenever the user
        // returns here; other statuses are ignored.
        when (RongIM.getInstance().currentConnectionStatus) {
            RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED -> RongCloudUserHelper.login()
        }
        initEarPhoneMode()
        initGuardList()
    }

    private fun initGuardList() {
        val user = SampleApplicationLike.mCurrentUser
        if (user != null) {
            // The guard-list row is toggled only for users whose sex is not 1. Sex-1 users get the
            // switch synced from the server-side isShowGuard flag.
            if (user.sex != 1) {
                layout_guard_list.setGone(false)
            } else {
                sw_guard_list.isChecked = user.isShowGuard
            }
        }
    }

    private fun initClicks() {
        layout_black_list.setOnClickListener { startActivity(Intent(this, BlackListActivity::class.java)) }
        sw_use_ear_play.setOnClickListener {

        }
        rl_logout.setOnClickListener {
            DialogUtil.showSingleTitleContentCanCloseDialog(this, getString(R.string.notice), "确定退出登录?", "确定") {
                UserHelper.logout(this) {
                    if (it) {
                        RongCloudUserHelper.logout()
                        EventBus.getDefault().post(MessageEvent("logout"))
                        // Example: cached sex 0 gives tag "男"; any other value, including the
                        // default -1, gives "女". A debuggable build adds "测试", otherwise "正式".
                        UmengPushUtil.deleteTags(if (CacheUtil.get("sp_user_sex", -1) == 0) "男" else "女", if (SystemUtil.isApkDebugable(AppContext.context)) "测试" else "正式") { _, _ ->
                        }
                        UmengPushUtil.deleteAlias(CacheUtil.get("sp_user_id", 0).toString(), "alias_user") { _, _ ->
                        }
                        // LoginActivity is started first so it is on the stack when
                        // finishToActivity closes everything above it and keeps it.
                        startActivity(Intent(this, LoginActivity::class.java))
                        ActivityUtils.finishToActivity(LoginActivity::class.java, false)
                    }
                }
            }
        }
        layout_about.setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        layout_clear_cache.setOnClickListener { cleanCache() }
        layout_feedback.setOnClickListener { startActivity(Intent(this, FeedbackActivity::class.java)) }
        fl_app_setting.setOnClickListener {
            toAppSettingAct()
        }
        layout_update.setOnClickListener { AppUpdateHelper.checkNewVersion(this, true, true) {} }
        // Each switch stores its own checked state right after the click, under its own key.
        sw_new_msg.setOnClickListener { CacheUtil.put("sp_msg_switch", sw_new_msg.isChecked) }
        sw_voice.setOnClickListener { CacheUtil.put("sp_voice_swith", sw_voice.isChecked) }
        sw_video.setOnClickListener { CacheUtil.put("sp_video_switch", sw_video.isChecked) }
        sw_guard_list.setOnCheckedChangeListener { v, isChecked ->
            if (v.isPressed)
                UserHelper.updateShowGuardState(this, isChecked)
        }
    }

    override fun getContentId(): Int = R.layout.activity_setting

    override fun initData() {
        loadCache()
    }

    private fun cleanCache() {
        CleanUtils.cleanInternalCache()
        CleanUtils.cleanExternalCache()
        CleanUtils.cleanCustomDir(cacheDir.absolutePath)
        // Glide's photo cache directory is cleared as well, so cached images are removed along
        // with the app cache directories.
        CleanUtils.cleanCustomDir(Glide.getPhotoCacheDir(this)?.absolutePath)
        toast(R.string.clear_suc)
    }

    private fun loadCache() {

    }

    /**
     * 初始化链接耳机模式
     */
    private fun initEarPhoneMode() {

    }

}
