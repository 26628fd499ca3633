/*
 * Lets the user enter a WeChat ID and submit it for review, with the screen's controls following
 * the ID's review status. initData copies the shared current user's ID and status into this screen
 * and calls refreshButtonStatus. refreshButtonStatus sets the button label and enabled state,
 * locks or unlocks the input, and shows or hides the change link. The save button either stops
 * with a no-change toast or calls updateChargeSetting, which on success marks the status "0" and
 * posts an event. The EventBus registration made in initView is released in onDestroy, and a
 * "refresh_userinfo" event reloads the user's data.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Context
import android.graphics.Paint
import android.view.View

import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.Utils
import com.valvarex.pro.like.utils.WeChatIdInputFilter
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_setting_we_chat.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

class SettingWechatInfoActivity : BaseTitleActivity() {

    companion object {
        fun startActivity(context: Context?) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, SettingWechatInfoActivity::class.java, arrayOf())
            }
        }
    }

    override fun getContentId() = R.layout.activity_setting_we_chat

    private var mCurrentWeChatId = ""
    /**
     * Stays "1" until initData copies the user's status into it.
     */
    private var mCurrentWeChatCodeStatus = "1" // 0审核中 1审核通过 2审核不通过

    override fun initView() {
        EventBusUtil.register(this)
        UiHelper.changeColor(tv_selling_instructions_wechat, R.color.colorAccent, arrayOf(getString(R.string.selling_instructions_wechat_primary_1), getString(R.string.selling_instructions_wechat_primary_2)))
        tv_change_account.paint.flags = tv_change_account.paint.flags or Paint.UNDERLINE_TEXT_FLAG // 下划线
        tv_change_account.paint.isAntiAlias = true                 // 抗锯齿
        initListener()
    }

    /**
     * 设置监听
     */
    private fun initListener() {
        // 修改微信
        btn_save_wechat_id.setOnClickListener {
            val wechatID = et_wechat_id.text?.trim().toString()
            // The request is skipped only when an ID is stored, its status is not rejected, and
            // the trimmed input equals it. For example, stored "abc123" with status "1" and input
            // " abc123 " gives the toast. A rejected ID can be resubmitted unchanged.
            if (mCurrentWeChatId.isNotEmpty() && mCurrentWeChatCodeStatus != "2" && mCurrentWeChatId == et_wechat_id.text!!.trim().toString()) {
                Utils.hideSoftInput(et_wechat_id)
                toast("微信号没变化，无需审核")
                return@setOnClickListener
            }
            updateChargeSetting(wechatID)
        }
        // 重置微信号
        tv_change_account.setOnClickListener {
            // The input is locked for statuses "0", "1" and "2", so this unlocks it and puts the
            // cursor at the end of the trimmed text. The "" branch then re-enables the button with
            // the submit label.
            et_wechat_id.isEnabled = true
            if (et_wechat_id.text.isNullOrEmpty()) {
                et_wechat_id.setSelection(0)
            } else {
                et_wechat_id.setSelection(et_wechat_id.text !!.trim().toString().length)
            }
            et_wechat_id.requestFocus()
            Utils.showSoftInput(et_wechat_id)
            refreshButtonStatus("")
        }
        et_wechat_id.filters = arrayOf(WeChatIdInputFilter())
        // 输入监听
        et_wechat_id.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Counts the untrimmed length, so "abc12" keeps the button disabled while "abc123"
                // enables it.
                btn_save_wechat_id.isEnabled = (s?.toString()?.length ?: 0) >= 6
            }
        })
    }

    override fun initData() {
        val currentUser = SampleApplicationLike.mCurrentUser
        currentUser?.let {
            mCurrentWeChatId = it.weChatCode
            et_wechat_id.setText(mCurrentWeChatId)
            // The label depends only on whether an ID is already stored.
            btn_save_wechat_id.text = if (it.weChatCode.isNullOrEmpty()) getString(R.string.save) else getString(R.string.change_wechat_id)

            // A status other than "", "0", "1" or "2" matches no branch and leaves the views as
            // they are.
            refreshButtonStatus(it.weChatCodeStatus)
            mCurrentWeChatCodeStatus = it.weChatCodeStatus
        }
    }

    /**
     * 提交微信号审核
     * @param wechatCode 微信号
     */
    private fun updateChargeSetting(wechatCode: String) {
        NetClient.api
                .submitWechatForReviews(wechatCode)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<String>>(this) {
                    override fun success(data: RestResult<String>) {
                        // When isSuccess is false, the server's message is shown and the status is
                        // left unchanged.
                        if (data.isSuccess) {
                            toast("已提交审核")
                            // Updates the shared user object so that later reads of it see "under
                            // review". mCurrentWeChatId and mCurrentWeChatCodeStatus keep their
                            // values until initData runs again.
                            SampleApplicationLike.mCurrentUser?.weChatCodeStatus = "0"
                            refreshButtonStatus("0")
                            // Notifies other EventBus subscribers that a review was submitted.
                            EventBusUtil.sendEvent(MessageEvent("rongcloud_review_notify"))
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    /**
     * 刷新按钮状态
     * @param status 审核状态
     */
    private fun refreshButtonStatus(status: String) {
        // The empty status is used only by the change link to enter edit mode. The other three
        // values lock the input and differ only in the label and in whether the change link is
        // shown.
        when (status) {
            "" -> {
                btn_save_wechat_id.isEnabled = true
                btn_save_wechat_id.text = "提交审核"
            }
            "0" -> {
                btn_save_wechat_id.isEnabled = false
                btn_save_wechat_id.text = "审核中"
                et_wechat_id.isEnabled = false
                tv_change_account.visibility = View.GONE
            }
            "1" -> {
                btn_save_wechat_id.isEnabled = false
                btn_save_wechat_id.text = "已通过审核"
                et_wechat_id.isEnabled = false
                tv_change_account.visibility = View.VISIBLE
            }
            "2" -> {
                btn_save_wechat_id.isEnabled = false
                btn_save_wechat_id.text = "审核不通过"
                et_wechat_id.isEnabled = false
                tv_change_account.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        // Only "refresh_userinfo" is handled, and it re-reads the shared user through initData.
        // Other event types are ignored.
        when (event.type) {
            "refresh_userinfo" -> {
                initData()
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in initView so that this activity stops receiving events.
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

}
