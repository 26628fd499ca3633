package com.valvarex.pro.like.ui.activity

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.CallHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.MiniUserInfo
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.utils.LogUtil

import io.rong.calllib.RongCallClient
import io.rong.calllib.RongCallCommon
import io.rong.calllib.RongCallSession

/**
 * 一对一语音/视频通话页（融云 CallKit 打开，extras: targetId、mediaType）：显示对方资料，
 * 挂断时通过 CallHelper 上报订单并结束通话。
 */
class RongCloudCallActivity : RxAppCompatActivity() {

    companion object {
        private var mInACall = false

        /**
         * 通话页存在期间为 true
         */
        @JvmStatic
        fun isInACall(): Boolean = mInACall
    }

    private var mTargetId = ""
    private var mMediaType = RongCallCommon.CallMediaType.AUDIO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rong_cloud_call)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mInACall = true
        mTargetId = intent.getStringExtra("targetId") ?: ""
        intent.getStringExtra("mediaType")?.let { mMediaType = RongCallCommon.CallMediaType.valueOf(it) }
        // 通话频道号：通话订单要绑定它
        CallHelper.mCallChannelId = RongCallClient.getInstance().callSession?.callId ?: ""

        findViewById<TextView>(R.id.tv_call_state).text =
            if (mMediaType == RongCallCommon.CallMediaType.VIDEO) "正在发起视频通话..." else "正在发起语音通话..."
        findViewById<TextView>(R.id.tv_hang_up).setOnClickDelay { hangUp() }
        loadTargetInfo()
    }

    private fun loadTargetInfo() {
        NetClient.api.getMiniUser(mTargetId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<MiniUserInfo>>() {
                override fun success(data: RestResult<MiniUserInfo>) {
                    data.data?.let {
                        findViewById<TextView>(R.id.tv_call_name).text = it.nickName
                        findViewById<ImageView>(R.id.iv_call_avatar).loadAvatar(it.avatar)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    // 主动挂断：呼出未接通时上报未接通订单，并结束订单
    private fun hangUp() {
        CallHelper.handup(mTargetId, mMediaType, false, false)
        finish()
    }

    override fun onBackPressed() {
        hangUp()
    }

    fun printLog(callSession: RongCallSession, msg: String, reason: RongCallCommon.CallDisconnectedReason) {
        LogUtil.e("RongCloudCallActivity", "$msg targetId=$mTargetId reason=$reason session=$callSession")
    }

    override fun onDestroy() {
        mInACall = false
        super.onDestroy()
    }
}
