/*
 * Shows the user's three prices in edit fields and sends them back as one update. mKeys, mInputs
 * and the prices array in initData are parallel by index: 0 is text, 1 is voice, 2 is video. A
 * save reaches the server only when every field parses as an integer.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.EditText
import android.widget.TextView

import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast

/**
 * 收费设置：私信、语音、视频通话的单价（钻石），以及出售微信号。
 */
class ChargingSettingActivity : BaseTitleActivity() {

    /**
     * The order must match mInputs, since save pairs them by index.
     */
    private val mKeys = arrayOf("chargeTextSet", "chargeVoiceSet", "chargeVideoSet")
    /**
     * Lazy, so findViewById first runs at initData or save, after the content view is set.
     */
    private val mInputs by lazy {
        arrayOf(findViewById<EditText>(R.id.et_charge_text), findViewById<EditText>(R.id.et_charge_voice),
            findViewById<EditText>(R.id.et_charge_video))
    }

    override fun getContentId(): Int = R.layout.activity_charging_setting

    override fun initView() {
        setTitle("收费设置")
        findViewById<TextView>(R.id.tv_save).setOnClickDelay { save() }
        findViewById<TextView>(R.id.tv_wechat).setOnClickDelay { SettingWechatInfoActivity.startActivity(this) }
    }

    override fun initData() {
        // With no cached user, all fields stay empty.
        val user = UserHelper.getUserInfo() ?: return
        val prices = arrayOf(user.chargeTextSet, user.chargeVoiceSet, user.chargeVideoSet)
        for (i in mInputs.indices) {
            // A null price shows as an empty field rather than the text "null".
            mInputs[i].setText(prices[i]?.toString() ?: "")
        }
    }

    private fun save() {
        val map = HashMap<String, Any>()
        for (i in mInputs.indices) {
            // Blank text, non-digits or a value beyond Int range give null. The field's hint is
            // then shown and nothing is sent: "12a" in the voice field stops at index 1, and the
            // text price already in the map is dropped.
            val price = mInputs[i].text.toString().trim().toIntOrNull()
            if (price == null) {
                toast(mInputs[i].hint)
                return
            }
            map[mKeys[i]] = price
        }
        NetClient.api.updateUserInfo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        // The user info is refreshed before the screen closes.
                        UserHelper.refreshUserInfo()
                        toast("保存成功")
                        finish()
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
