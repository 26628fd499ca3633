/*
 * Runs the server-side order flow for one-to-one RongCloud audio and video calls. Before dialing,
 * it checks authentication, permissions and a server eligibility call, then opens the call screen.
 * When a call connects, is rejected or times out, it reports an order and binds the returned order
 * number to the current channel id; hanging up then closes that order through endCall. The steps
 * share state through the mutable order-number and channel-id fields, which endCall resets only
 * after the server accepts. Most server failures show a toast and close RongCloudCallActivity.
 */
package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import cn.rongcloud.rtc.api.RCRTCConfig
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.model.EndCallModel
import com.valvarex.pro.like.model.OrderResultModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.RongCloudCallActivity
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.LogUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.rong.callkit.RongCallKit
import io.rong.calllib.RongCallClient
import io.rong.calllib.RongCallCommon
import io.rong.imkit.IMCenter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.InformationNotificationMessage

/**
 * 音视频通话，挂断or接通 处理通话流程
 */
object CallHelper {

    private var mUserId = ""

    /**
     * Order number that endCall sends for outgoing calls (inComingCall false); it is never
     * assigned here, only cleared after a successful endCall.
     */
    var mBeCallOrderNo = ""
    /**
     * Set by startLoop from the callOrder response; endCall sends it when the ending call was
     * incoming.
     */
    var mCallOrderNo = ""//创建订单返回的订单编号
    /**
     * Must be non-empty before startLoop runs, otherwise setChannelId closes the call screen; it
     * is also added to every callOrder payload when present.
     */
    var mCallChannelId = ""//通话频道号

    /**
     * 挂断
     */
    fun handup(
        fromId: String,
        mediaType: RongCallCommon.CallMediaType,
        isInComingCall: Boolean,
        isCallEstablished: Boolean
    ) {
        // Only an outgoing call that never connected reports a failed connection order ("connect"
        // false, "who" 1), which matches the payload in timeoutOrHangup.
        if (!isInComingCall && !isCallEstablished) {
            val map = HashMap<String, Any>()
            map["connectModeDictCode"] = getCallType(mediaType)
            map["userId"] = fromId
            map["connect"] = false
            map["who"] = 1
            println("--------挂断,页面关闭---------")
            callOrder(map)
        }

        // For an incoming call, the peer's online status is set with value 1 and the result is
        // ignored.
        if (isInComingCall) {
            println("--------打进来,结束了---------")
            AnchorHelper.setUserOnline(1, fromId) { }
        }
        // Runs on every hang-up, whatever branch was taken above; endCall itself returns early
        // when both order numbers are empty.
        endCall(isInComingCall)
    }

    /**
     * 接听
     */
    fun takeup(
        fromId: String,
        mediaType: RongCallCommon.CallMediaType,
        isInComingCall: Boolean,
        isCallEstablished: Boolean
    ) {
        // Only the receiving side reports a connected order, and only once the call is
        // established; this payload carries no "who" key.
        if (isInComingCall && isCallEstablished) {
            val map = HashMap<String, Any>()
            map["connectModeDictCode"] = getCallType(mediaType)
            map["userId"] = fromId
            map["connect"] = true
            println("--------接通了---------")
            callOrder(map)
        }
    }

    /**
     * 主动挂断or呼叫超时时触发
     */
    fun timeoutOrHangup(fromId: String,
        mediaType: RongCallCommon.CallMediaType,
        isInComingCall: Boolean,
        isCallEstablished: Boolean
    ) {
        // Same failed-connection payload as handup, but without endCall or the online-status
        // update.
        if (!isInComingCall && !isCallEstablished) {
            val map = HashMap<String, Any>()
            map["connectModeDictCode"] = getCallType(mediaType)
            map["userId"] = fromId
            map["connect"] = false
            map["who"] = 1
            println("--------发起方调用对方挂断或超时---------")
            callOrder(map)
        }
    }

    /**
     * Any media type other than VIDEO or AUDIO maps to "", and that empty code is still sent to
     * the server.
     */
    private fun getCallType(mediaType: RongCallCommon.CallMediaType) =
        when (mediaType) {
            RongCallCommon.CallMediaType.VIDEO -> "video"
            RongCallCommon.CallMediaType.AUDIO -> "audio"
            else -> ""
        }

    /**
     * Adds "channelId" to the caller's map in place, so the map passed in is changed.
     */
    private fun callOrder(map: HashMap<String, Any>) {
        //设置频道编号
        if (mCallChannelId.isNotEmpty()) {
            map["channelId"] = mCallChannelId
        }
        // The request is skipped when the userId value is empty, so an empty fromId produces no
        // order.
        if (!StringUtils.isEmpty(map["userId"].toString())) {
            NetClient.api.callOrder(map)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<OrderResultModel>>() {
                    override fun success(data: RestResult<OrderResultModel>) {
                        // A successful result with data stores the new order number and binds the
                        // channel via startLoop, then refreshes the current user's balance; any
                        // other result closes the call screen and shows the server message.
                        if (data.isSuccess && data.data != null) {
                            startLoop(data.data!!.orderNo)
                            SampleApplicationLike.mCurrentUser?.balanceCurrency = data.data!!.balanceCurrency
                        } else {
                            ActivityUtils.finishActivity(RongCloudCallActivity::class.java)
                            data.message.toast()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                        ActivityUtils.finishActivity(RongCloudCallActivity::class.java)
                    }
                })
        }
    }

    @SuppressLint("CheckResult")
    fun startLoop(orderNo: String) {
        mCallOrderNo = orderNo
        setChannelId()
    }

    private fun setChannelId() {
        // With no order number nothing is sent and the call screen stays open.
        if (!StringUtils.isEmpty(mCallOrderNo)) {
            // An empty channel id is treated as an error before any request is made.
            if (mCallChannelId.isEmpty()) {
                LogUtil.e("Channel id is null, close RongCloudCallActivity")
                ActivityUtils.finishActivity(RongCloudCallActivity::class.java)
                AppContext.application.getString(R.string.channel_exception_tip_content).toast()
                return
            }
            // Tells the server which channel belongs to the order. Only an explicit false result,
            // an unsuccessful result or a transport failure closes the call; a successful result
            // with null data passes silently.
            NetClient.api.setChatChannelId(mCallOrderNo, mCallChannelId).compose(NetworkScheduler.compose()).subscribe(object : NetResponse<RestResult<Boolean>>(){
                override fun success(data: RestResult<Boolean>) {
                    if (data.isSuccess) {
                        if (data.data == false) {
                            LogUtil.e("set Channel id fail, close RongCloudCallActivity")
                            AppContext.application.getString(R.string.channel_exception_tip_content).toast()
                            ActivityUtils.finishActivity(RongCloudCallActivity::class.java)
                        }
                    } else {
                        LogUtil.e("set Channel id fail of exception, close RongCloudCallActivity")
                        AppContext.application.getString(R.string.channel_exception_tip_content).toast()
                        ActivityUtils.finishActivity(RongCloudCallActivity::class.java)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    LogUtil.e("set Channel id fail of exception, close RongCloudCallActivity, statusCode = " + statusCode)
                    AppContext.application.getString(R.string.channel_exception_tip_content).toast()
                    ActivityUtils.finishActivity(RongCloudCallActivity::class.java)
                }
            })
        }
    }

    private fun endCall(inComingCall: Boolean) {
        // With no order on either side there is nothing to close on the server.
        if (mBeCallOrderNo.isEmpty() && mCallOrderNo.isEmpty()) {
            return
        }
        println("--------通话结束生成订单---------")
        // The order number depends on direction: inComingCall true sends mCallOrderNo, false sends
        // mBeCallOrderNo.
        NetClient.api.endCall(if (inComingCall) mCallOrderNo else mBeCallOrderNo)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<EndCallModel>>() {
                override fun success(data: RestResult<EndCallModel>) {
                    if (data.isSuccess) {
                        // All three fields reset only on success. After a failure they keep their
                        // values, so the next endCall sends the same order number again.
                        mBeCallOrderNo = ""
                        mCallOrderNo = ""
                        mCallChannelId = ""
                    } else {
                        ActivityUtils.finishActivity(RongCloudCallActivity::class.java)
                        data.message.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                    ActivityUtils.finishActivity(RongCloudCallActivity::class.java)
                }

            })
    }

    /**
     * 开始语音通话
     * @param targetId        语聊对象的Id
     * @param isJumpRechargePage   当余额不足时是否跳充值界面，true 跳， false 不跳
     */
    fun callByAudio(
        activity: Activity?,
        targetId: String,
        isJumpRechargePage: Boolean
    ) {
        // A user whose sex value is 1 must be authenticated before calling; otherwise a cancelable
        // dialog appears and the call stops. activity!! throws if activity is null on this path.
        if (!UserHelper.isAuthentication() && UserHelper.getUserInfo()?.sex == 1) {
            DialogUtil.showUnAuthenticationDialogCancelable(activity!!) { }
            return
        }
        // When permission checks apply and audio permission is missing, the permission is
        // requested and the callback is empty, so the call does not start until the user tries
        // again.
        if (PermissionExceptionHelper.isNeedCheckPermission()) {
            if (PermissionExceptionHelper.isHasAudioPermission(activity)) {
                startCall(
                    (activity as RxAppCompatActivity),
                    "audio",
                    targetId,
                    isJumpRechargePage
                )
            } else {
                PermissionHelper.requestAudioReturnAllStatus(
                    (activity as FragmentActivity)
                ) { }
            }
        } else {
            // The cast throws if activity is null or is not an RxAppCompatActivity.
            startCall((activity as RxAppCompatActivity), "audio", targetId, isJumpRechargePage)
        }
    }

    /**
     * 开始视频通话
     * @param targetId         视频聊天对象的Id
     * @param isJumpRechargePage    当余额不足时是否跳充值界面，true 跳， false 不跳
     */
    fun callByVideo(
        activity: Activity?,
        targetId: String,
        isJumpRechargePage: Boolean
    ) {
        // For sex value 1 the hardware encoder setting is applied before the authentication check,
        // so it takes effect even when that check stops the call.
        if (UserHelper.getUserInfo()?.sex == 1) {
            val builder = RCRTCConfig.Builder.create()
            //打开硬编
            builder.enableEncoderTexture(true)
            RongCallClient.getInstance().setRTCConfig(builder)
        }
        if (!UserHelper.isAuthentication() && UserHelper.getUserInfo()?.sex == 1) {
            DialogUtil.showUnAuthenticationDialogCancelable(activity!!) { }
            return
        }
        // Video needs both audio and camera permission; a missing audio or camera permission
        // triggers the same video permission request, and the call does not start.
        if (PermissionExceptionHelper.isNeedCheckPermission()) {
            if (PermissionExceptionHelper.isHasAudioPermission(activity)) {
                if (PermissionExceptionHelper.hasCameraPermissions(activity)) {
                    startCall(
                        activity as RxAppCompatActivity,
                        "video",
                        targetId,
                        isJumpRechargePage
                    )
                } else {
                    PermissionHelper.requestVideoReturnAllStatus(
                        (activity as FragmentActivity)
                    ) { }
                }
            } else {
                PermissionHelper.requestVideoReturnAllStatus(
                    (activity as FragmentActivity)
                ) { }
            }
        } else {
            startCall((activity as RxAppCompatActivity), "video", targetId, isJumpRechargePage)
        }
    }

    //通话执行
    private fun startCall(
        activity: RxAppCompatActivity,
        callType: String,
        targetId: String,
        isJumpRechargePage: Boolean
    ) {
        // The server decides whether the call may happen; only a successful result with code 200
        // opens the call screen.
        NetClient.api.judgeCanCall(mToId = targetId, callType = callType).compose(NetworkScheduler.compose()).subscribe(object : NetResponse<RestResult<Any>>(activity) {
            override fun success(data: RestResult<Any>) {
                if (data.isSuccess) {
                    if (data.code == 200) {
                        when (callType) {
                            "audio" -> startAudioCallActivity(
                                activity,
                                RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO,
                                targetId
                            )
                            "video" -> startAudioCallActivity(
                                activity,
                                RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO,
                                targetId
                            )
                        }
                    } else {
                        data.message.toast()
                    }
                } else {
                    // Per the parameter docs, these codes are the insufficient-balance case. With
                    // isJumpRechargePage true the user is sent to the recharge page; otherwise the
                    // server message becomes a tip in the chat with the target.
                    if (data.code == 21009 || data.code == 70000 || data.code == 80003) {
                        if (isJumpRechargePage) {
                            data.message.toast()
                            ActivityBuilder.startRechargeActivity(
                                ActivityUtils.getTopActivity()
                            )
                        } else {
                            // The builder sets targetId explicitly through this because the
                            // ChatMessage property shadows the outer parameter of the same name.
                            ChatMessage().apply {
                                textMessage = data.message
                                messageType = "msg_tip"
                                this.targetId = targetId
                                sendTipMessage(this)
                            }
                        }
                    } else {
                        data.message.toast()
                    }
                }
            }

            private fun sendTipMessage(message: ChatMessage) {
                // Inserts the tip locally as an already-sent outgoing information notification in
                // the private conversation, stamped with the current time; both callbacks ignore
                // the outcome.
                IMCenter.getInstance().insertOutgoingMessage(
                    Conversation.ConversationType.PRIVATE, message.targetId, Message.SentStatus.SENT, InformationNotificationMessage.obtain(message.textMessage), System.currentTimeMillis(), object : RongIMClient.ResultCallback<Message>() {
                        override fun onSuccess(message: Message?) {

                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode) {

                        }

                    })
            }

            // A transport failure only shows a toast; no call screen is open yet, so there is
            // nothing to close.
            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                errorModel.message.toast()
            }
        })
    }

    fun startAudioCallActivity(
        activity: Activity,
        callType: RongCallKit.CallMediaType, targetId: String
    ) {
        // Used for both audio and video; the media type passed in decides which call RongCallKit
        // starts.
        RongCallKit.startSingleCall(activity, targetId, callType)
    }

    fun init() {
    }

    fun clearUnread() {
    }
}
