/*
 * Runs a call from start to end: the call entry points check the user's authentication and device
 * permissions before handing off to startCall, callOrder places an order, startLoop and
 * setChannelId bind the returned order number to a channel, and endCall closes the order on the
 * server. The singleton's mutable fields hold the shared state. mCallChannelId must already be set
 * before an order is placed, mCallOrderNo is filled once an order succeeds, and endCall clears all
 * three fields on success. Most failure paths close CallActivity and show a toast.
 */
package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.app.Activity
import androidx.fragment.app.FragmentActivity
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
import com.valvarex.pro.like.model.EndCallModel
import com.valvarex.pro.like.model.OrderResultModel
import com.valvarex.pro.like.model.UserDetailBean
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.CallActivity
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.LogUtil
import com.valvarex.pro.like.utils.PermissionPageUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

object ConnectHelper {

    /**
     * Order number of the outgoing call. startLoop sets it, and setChannelId and endCall read it
     * when the call is not incoming.
     */
    var mCallOrderNo: String = ""
    /**
     * Must be set before callOrder runs. It is added to the order request when non-empty, and
     * setChannelId closes the call if it is still empty.
     */
    var mCallChannelId: String = ""
    /**
     * Order number used by endCall when the call is incoming. It is cleared together with the
     * other two fields after a successful end.
     */
    var mBeCallOrderNo: String = ""
    private var mUserId: String = ""



    fun init() {
    }

    /**
     * 呼叫
     */
    private fun callOrder(map: HashMap<String, Any>) {
        // toString() on a missing entry gives the text "null". So the emptiness check below
        // returns early only when the stored value prints as an empty string.
        mUserId = map["userId"].toString()
        // The channel id is written into the caller's map before the early return. The map can
        // therefore be changed even when no request is sent.
        if (mCallChannelId.isNotEmpty()) {
            map["channelId"] = mCallChannelId
        }
        if (StringUtils.isEmpty(map["userId"].toString())) {
            return
        }
        // The request is asynchronous. Exactly one of success or failure handles the outcome
        // later.
        NetClient.api.callOrder(map).compose(NetworkScheduler.compose()).subscribe(
            object : NetResponse<RestResult<OrderResultModel>>() {
                override fun success(result: RestResult<OrderResultModel>) {
                    if (result.isSuccess && result.data != null) {
                        // Stores the server's order number and immediately binds the channel to
                        // it. The local balance is then replaced by the balance the server
                        // returns.
                        startLoop(result.data!!.orderNo)
                        //更新余额
                        SampleApplicationLike.mCurrentUser?.balanceCurrency = result.data!!.balanceCurrency
                    } else {
                        // The server rejected the order, so there is no order number to end. The
                        // call screen is only closed.
                        ActivityUtils.finishActivity(CallActivity::class.java)
                        result.message.toast()

                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                    ActivityUtils.finishActivity(CallActivity::class.java)
                    // This runs after a transport failure. endCall uses CallActivity's incoming
                    // and established flags, and it does nothing if both order numbers are empty.
                    endCall(CallActivity.mIsInComingCall, CallActivity.isCallEstablished)
                }
            })

    }

    @SuppressLint("CheckResult")
    internal fun startLoop(orderNo: String) {
        // The order number must be stored first, because setChannelId reads the field rather than
        // taking it as a parameter.
        mCallOrderNo = orderNo
        setChannelId()
    }

    /**
     * 设置频道id
     */
    private fun setChannelId() {
        // Without an order number there is nothing to bind. This returns silently and leaves
        // CallActivity open.
        if (StringUtils.isEmpty(mCallOrderNo)) {
            return
        }
        if (mCallChannelId.isEmpty()) {
            LogUtil.e("Channel id is null, close CallActivity")
            ActivityUtils.finishActivity(CallActivity::class.java)
            AppContext.application.getString(R.string.channel_exception_tip_content).toast()
            return
        }
        // Sends the order number and channel id pair. The Boolean reply says whether the server
        // accepted the binding.
        NetClient.api.setChatChannelId(mCallOrderNo, mCallChannelId).compose(NetworkScheduler.compose()).subscribe(object : NetResponse<RestResult<Boolean>>() {
            override fun success(result: RestResult<Boolean>) {
                if (result.isSuccess) {
                    // Only an explicit false closes the call. A successful reply with true or with
                    // null data leaves the call running.
                    if (result.data != null) {
                        if (!result.data!!) {
                            LogUtil.e("set Channel id fail, close CallActivity")
                            AppContext.application.getString(R.string.channel_exception_tip_content).toast()
                            ActivityUtils.finishActivity(CallActivity::class.java)
                        }
                    }
                } else {
                    LogUtil.e("set Channel id fail of exception, close CallActivity")
                    AppContext.application.getString(R.string.channel_exception_tip_content).toast()
                    ActivityUtils.finishActivity(CallActivity::class.java)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                LogUtil.e("set Channel id fail of exception, close CallActivity, statusCode = $statusCode")
                AppContext.application.getString(R.string.channel_exception_tip_content).toast()
                ActivityUtils.finishActivity(CallActivity::class.java)
            }
        })
    }

    /**
     * 通话结束
     */
    internal fun endCall(inComingCall: Boolean, callEstablished: Boolean) {
        // Returns when neither an incoming nor an outgoing order exists, so repeated calls after
        // cleanup send no request.
        if (mBeCallOrderNo.isEmpty() && mCallOrderNo.isEmpty()) {
            return
        }
        println("--------通话结束生成订单---------")
        // Chooses the order by direction. For example, with inComingCall true, mBeCallOrderNo is
        // sent even if mCallOrderNo is also set.
        NetClient.api.endCall(if (inComingCall) mBeCallOrderNo else mCallOrderNo).compose(
                NetworkScheduler.compose()).subscribe(
                object : NetResponse<RestResult<EndCallModel>>() {
                    override fun success(result: RestResult<EndCallModel>) {
                        if (result.isSuccess) {
                            // All three fields are reset only on success. On failure they are
                            // kept, so a later endCall can retry the same order.
                            mBeCallOrderNo = ""
                            mCallOrderNo = ""
                            mCallChannelId = ""
                        } else {
                            ActivityUtils.finishActivity(CallActivity::class.java)
                            result.message.toast()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                        ActivityUtils.finishActivity(CallActivity::class.java)
                    }
                })
    }

    fun clearUnread() {
    }


    /**
     * 语音通话
     */
    fun callByAudio(activity: Activity?, anchorModel: UserDetailBean, isJumpRechargePage: Boolean) {
        // This is the authentication gate. An unauthenticated user whose sex is 1 sees the dialog
        // and the call stops. Any other sex value, or missing user info, continues to the
        // permission check.
        if (!UserHelper.isAuthentication()) {
            UserHelper.getUserInfo()?.let {
                if (it.sex == 1) {
                    DialogUtil.showUnAuthenticationDialogCancelable(activity!!) {

                    }
                    return
                }
            }
        }
        // activity must be a non-null FragmentActivity here, and startCall further casts it to
        // RxAppCompatActivity.
        PermissionHelper.requestAudioReturnAllStatus(activity as FragmentActivity) {
            when (it) {
                PermissionHelper.PermissionState.ALLOW -> {
                    // When the extra check is needed, the real microphone permission is verified
                    // again. If it is missing, permission is requested a second time with an empty
                    // callback, so the call does not start on this attempt.
                    if (PermissionExceptionHelper.isNeedCheckPermission()) {
                        if (PermissionExceptionHelper.isHasAudioPermission(activity)) {
                            startCall(activity as RxAppCompatActivity, "audio", anchorModel, isJumpRechargePage)
                        } else {
                            PermissionHelper.requestAudioReturnAllStatus(activity) {

                            }
                        }
                    } else {
                        startCall(activity as RxAppCompatActivity, "audio", anchorModel, isJumpRechargePage)
                    }

                }
                // The permission was denied with "don't ask again". Confirming the dialog opens
                // the system permission page instead of retrying.
                PermissionHelper.PermissionState.NO_ASK_AGAIN -> {
                    DialogUtil.showDoubleTitleContentDialog(
                            activity,
                            "权限申请",
                            "请在设置中开启麦克风权限，以正常使用该功能",
                            activity.getString(R.string.cancel), "去设置"
                    ) {
                        if (it) {
                            PermissionPageUtil(activity).jumpPermissionPage()
                        }
                    }
                }
            }
        }
    }

    /**
     * 视频通话
     */
    fun callByVideo(activity: Activity?, anchorModel: UserDetailBean, isJumpRechargePage: Boolean) {
        // This is the same authentication gate as in callByAudio.
        if (!UserHelper.isAuthentication()) {
            UserHelper.getUserInfo()?.let {
                if (it.sex == 1) {
                    DialogUtil.showUnAuthenticationDialogCancelable(activity!!) {

                    }
                    return
                }
            }
        }
        PermissionHelper.requestVideoReturnAllStatus(activity as FragmentActivity) {
            when (it) {
                PermissionHelper.PermissionState.ALLOW -> {

                    // A video call needs both the microphone and the camera. If either is missing,
                    // permissions are requested again with an empty callback and no call starts.
                    if (PermissionExceptionHelper.isNeedCheckPermission()) {
                        if (PermissionExceptionHelper.isHasAudioPermission(activity)) {
                            if (PermissionExceptionHelper.hasCameraPermissions(activity)) {
                                startCall(activity as RxAppCompatActivity, "video", anchorModel, isJumpRechargePage)

                            } else {
                                PermissionHelper.requestVideoReturnAllStatus(activity) {

                                }
                            }
                        } else {
                            PermissionHelper.requestVideoReturnAllStatus(activity) {

                            }
                        }
                    } else {
                        startCall(activity as RxAppCompatActivity, "video", anchorModel, isJumpRechargePage)
                    }

                }
                // Same settings redirect as for audio, but the dialog asks for both microphone and
                // camera permissions.
                PermissionHelper.PermissionState.NO_ASK_AGAIN -> {
                    DialogUtil.showDoubleTitleContentDialog(
                            activity,
                            "权限申请",
                            "请在设置中开启麦克风和相机权限，以正常使用该功能",
                            activity.getString(R.string.cancel), "去设置"
                    ) {
                        if (it) {
                            PermissionPageUtil(activity).jumpPermissionPage()
                        }
                    }
                }
            }
        }
    }

    /**
     * callType "audio" 语音聊天，"video" 视频聊天
     */
    internal fun startCall(activity: RxAppCompatActivity, callType: String, anchorModel: UserDetailBean, isJumpRechargePage: Boolean) {
    }


    private fun timeoutOrHangup(callType: Int, fromId: String) {

    }
}
