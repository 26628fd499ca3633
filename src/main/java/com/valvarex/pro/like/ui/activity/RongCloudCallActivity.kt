/*
 * Drives the call screen from RongCallClient callbacks and EventBus events. onCreate reads the
 * extras, stores the session's call id in CallHelper, and registers as the VoIP listener and event
 * subscriber. onCallConnected records the connect time and reports the call through
 * CallHelper.takeup. onCallDisconnected reports it through handup and, only when mConnectedTime is
 * non-zero, posts the rating event with the duration. The button, Back, server events and
 * onDestroy all end the call through hangUp.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import app.meltenix.kwa.common.util.MessageEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.AnchorHelper
import com.valvarex.pro.like.helper.CallHelper
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.utils.LogUtil
import com.valvarex.pro.like.utils.TimeUtil
import com.valvarex.pro.like.utils.VoiceManager

import io.rong.calllib.IRongCallListener
import io.rong.calllib.RongCallClient
import io.rong.calllib.RongCallCommon
import io.rong.calllib.RongCallSession

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 一对一语音/视频通话页（融云 CallKit 打开，extras: targetId、mediaType，来电另有 callAction）：显示对方资料，
 * 通话结束时通过 CallHelper 上报订单并结束通话，接通过的通话结束后请主页弹出评价。
 */
class RongCloudCallActivity : RxAppCompatActivity(), IRongCallListener {

    companion object {
        /**
         * A single flag shared by the process, not kept per screen; onCreate sets it and onDestroy
         * clears it.
         */
        private var mInACall = false

        /**
         * 通话页存在期间为 true
         */
        @JvmStatic
        fun isInACall(): Boolean = mInACall
    }

    private var mTargetId = ""
    /**
     * Stays AUDIO when there is no mediaType extra.
     */
    private var mMediaType = RongCallCommon.CallMediaType.AUDIO
    private var mCallId = ""
    private var mIsInComingCall = false
    private var mConnectedTime = 0L // 接通时刻，未接通为0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rong_cloud_call)
        // The screen stays on for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mInACall = true
        mTargetId = intent.getStringExtra("targetId") ?: ""
        // The extra must be the exact enum constant name, such as "VIDEO"; any other text makes
        // valueOf throw.
        intent.getStringExtra("mediaType")?.let { mMediaType = RongCallCommon.CallMediaType.valueOf(it) }
        // Only the exact text "ACTION_INCOMING_CALL" marks an incoming call; a missing extra means
        // an outgoing one.
        mIsInComingCall = intent.getStringExtra("callAction") == "ACTION_INCOMING_CALL"
        // 通话频道号：通话订单要绑定它
        mCallId = RongCallClient.getInstance().callSession?.callId ?: ""
        // With no current session the id is an empty string, and both CallHelper and hangUp use
        // that value.
        CallHelper.mCallChannelId = mCallId
        // Cleared again in onDestroy.
        RongCallClient.getInstance().setVoIPCallListener(this)
        EventBus.getDefault().register(this)

        val media = if (mMediaType == RongCallCommon.CallMediaType.VIDEO) "视频通话..." else "语音通话..."
        // An incoming video call, for example, shows 邀请你视频通话...
        findViewById<TextView>(R.id.tv_call_state).text = if (mIsInComingCall) "邀请你$media" else "正在发起$media"
        findViewById<TextView>(R.id.tv_hang_up).setOnClickDelay { hangUp() }
        findViewById<TextView>(R.id.tv_accept).apply {
            visibility = if (mIsInComingCall) View.VISIBLE else View.GONE
            // The button only shows for incoming calls and accepts the call id captured in
            // onCreate.
            setOnClickDelay { RongCallClient.getInstance().acceptCall(mCallId) }
        }
        findViewById<TextView>(R.id.tv_recharge_tip).setOnClickDelay { ActivityBuilder.startRechargeActivity(this) }
        loadTargetInfo()
    }

    private fun loadTargetInfo() {
        // The loaded detail is also stored in SampleApplicationLike.mCallUserDetail, besides
        // filling the name and avatar.
        AnchorHelper.loadAnchorInfo(this, mTargetId) {
            SampleApplicationLike.mCallUserDetail = it
            findViewById<TextView>(R.id.tv_call_name).text = it.nickName
            findViewById<ImageView>(R.id.iv_call_avatar).loadAvatar(it.avatar)
        }
    }

    // 主动挂断：结束回调里上报订单
    private fun hangUp() {
        RongCallClient.getInstance().hangUpCall(mCallId)
    }

    // 服务端通知：余额用尽或视频违规，结束通话；剩余1分钟时显示充值提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // The three hang-up types are handled the same way. For CALL_FOR_ONE_MINUTE, event.data
        // must be a String, or the cast throws.
        when (event.type) {
            "CALL_HANG_UP", "CALL_HANG_UP_BUT_NO_FINISH", "CALL_VIOLATIONS_VIDEO_FINISH" -> hangUp()
            "CALL_FOR_ONE_MINUTE" -> findViewById<TextView>(R.id.tv_recharge_tip).apply {
                text = event.data as String
                visibility = View.VISIBLE
            }
        }
    }

    override fun onCallConnected(callSession: RongCallSession, localVideo: SurfaceView?) {
        // This is set first, so that onCallDisconnected can tell calls that connected (non-zero)
        // from ones that never did.
        mConnectedTime = System.currentTimeMillis()
        CallHelper.takeup(mTargetId, mMediaType, mIsInComingCall, true)
        findViewById<TextView>(R.id.tv_accept).visibility = View.GONE
        findViewById<TextView>(R.id.tv_call_state).text = "通话中..."
        val hangUpBtn = findViewById<TextView>(R.id.tv_hang_up)
        // Video calls get VideoCallInfoRunnable and audio calls get CallConnectedRunnable; both
        // receive the hang-up button.
        runOnUiThread(if (mMediaType == RongCallCommon.CallMediaType.VIDEO) VideoCallInfoRunnable(hangUpBtn) else CallConnectedRunnable(hangUpBtn))
    }

    // 呼出未接通时上报未接通订单，并结束订单；接通过的通话带上通话时长请求评价
    override fun onCallDisconnected(callSession: RongCallSession, reason: RongCallCommon.CallDisconnectedReason) {
        // The last argument is false for a call that never connected, for example an outgoing call
        // rejected while ringing.
        CallHelper.handup(mTargetId, mMediaType, mIsInComingCall, mConnectedTime > 0)
        if (mConnectedTime > 0) {
            // The duration runs from the connect time to now and is formatted by VoiceManager
            // before it is posted.
            val seconds = TimeUtil.getSecondsByMilliseconds(System.currentTimeMillis() - mConnectedTime)
            EventBus.getDefault().post(MessageEvent(MessageEvent.USER_EVALUATE).apply { content = VoiceManager.formatTime(seconds) })
        }
        runOnUiThread(CallDisconnectedRunnable(this, callSession, reason))
    }

    override fun onBackPressed() {
        // super is never called, so Back does not finish the screen directly; it only hangs up.
        hangUp()
    }

    fun printLog(callSession: RongCallSession, msg: String, reason: RongCallCommon.CallDisconnectedReason) {
        // Logs the target id, the reason and the session together with the given message.
        LogUtil.e("RongCloudCallActivity", "$msg targetId=$mTargetId reason=$reason session=$callSession")
    }

    override fun onDestroy() {
        // The flag is cleared before the hang-up; the listener and EventBus registration are
        // released after it and before super.onDestroy.
        mInACall = false
        // A screen that CallHelper closed (order refused, channel error) ends its call and order here.
        hangUp()
        RongCallClient.getInstance().setVoIPCallListener(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
