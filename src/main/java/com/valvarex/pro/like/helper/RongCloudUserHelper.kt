/*
 * Connects the app to RongCloud messaging and configures its UI hooks. login() reads the cached
 * user id, app token and RongCloud token, then either connects or logs out. A refused token
 * triggers one server fetch of a new token, tracked by the cached "sp_retry_connect" counter.
 * After a successful connect, user profiles are supplied lazily: the provider starts a fetch whose
 * result is written into the RongUserInfoManager cache. registerListener() installs click, image
 * and connection-status handlers, and the UNCONNECTED status feeds back into login().
 */
package com.valvarex.pro.like.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.retrofit.gson.LogUtil
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valvarex.pro.like.badger.Badger
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.MiniUserInfo
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.LoginActivity
import io.rong.calllib.RongCallCommon
import io.rong.calllib.message.CallSTerminateMessage
import io.rong.callkit.util.CallKitUtils
import io.rong.imkit.GlideKitImageEngine
import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationClickListener
import io.rong.imkit.config.ConversationListBehaviorListener
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.userinfo.UserDataProvider
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

object RongCloudUserHelper {
    private val TAG = javaClass.simpleName

    /**
     * Passed as the time limit to every RongIM.connect call made by login(token).
     */
    private const val mConnectTimeLimit: Int = 30

    /**
     * Connects only when all three cached values are usable: a positive user id, a non-empty app
     * token and a non-empty RongCloud token. Any missing value leads to a full logout instead.
     */
    fun login() {
        val token = UserHelper.getUserToken()
        // Cast through Number so any numeric type stored under this key becomes an Int; the
        // default 0 fails the id > 0 check.
        val id: Int = (CacheUtil.get("sp_user_id", 0) as Number).toInt()
        val rongCloudToken = CacheUtil.get("SP_RONG_CLOUD_TOKEN", "")
        LogUtil.e("--RongCloudUserHelper--login--", "$token,id=$id")
        println("2222222222222222 未连接 登录")
        if (id > 0 && !StringUtils.isEmpty(token) && !StringUtils.isEmpty(rongCloudToken)) {
            login(rongCloudToken)
        } else {
            logout()
        }
    }

    /**
     * Callers pass the RongCloud token itself, not the app token read inside login().
     */
    fun login(token: String) {
        println("2222222222222222 未连接 准备连接")
        RongIM.connect(token, mConnectTimeLimit, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {
                println("2222222222222222 连接成功")
                // Resetting the counter re-arms the single token refresh, so a refusal later in
                // the session can again fetch a new token.
                CacheUtil.put("sp_retry_connect", 0)
                LogUtil.e("--RongCloudUserHelper--login--", "onSuccess ：$userId")
                // The user info provider is installed only after a successful connect.
                setUserInfo()
                RongIM.getInstance().enableNewComingMessageIcon(true)
                RongIM.getInstance().enableUnreadMessageIcon(true)
            }

            override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {
                LogUtil.e("--RongCloudUserHelper--login--", "onDatabaseOpened ：$status")
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
                LogUtil.e("--RongCloudUserHelper--login--", "onError ：$errorCode")
                // A refused token is fetched anew once; a second refusal before any success stays
                // logged only.
                if ((errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT
                        || errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE)
                        && CacheUtil.get("sp_retry_connect", 0) == 0) {
                    getRongCloudToken()
                }
            }
        })
    }

    /**
     * Fetches a fresh RongCloud token and reconnects with it. A network failure logs the user out
     * entirely.
     */
    private fun getRongCloudToken() {
        NetClient.api.getRongCloudToken()
                .compose(NetworkScheduler.compose<RestResult<String>>())
                .subscribe(object : NetResponse<RestResult<String>>() {
                    override fun success(data: RestResult<String>) {
                        // The counter is raised before reconnecting. Example: it goes 0 → 1,
                        // login(newToken) runs, and if that token is also refused, onError sees 1
                        // and stops. If data.data is null, the counter stays raised and no
                        // reconnect happens.
                        val retryNum: Int = CacheUtil.get("sp_retry_connect", 0)
                        CacheUtil.put("sp_retry_connect", retryNum + 1)
                        data.data?.let { login(it) }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        logout()
                    }
                })
    }

    internal fun setUserInfo() {
        // 设置用户信息提供者
        RongUserInfoManager.getInstance().setUserInfoProvider(DefaultUserInfoProvider, true)
    }


    /**
     * Fetches the short profile for userId and pushes it into the kit's user cache, so views
     * waiting on that id can show the name and avatar.
     */
    internal fun loadAnchorInfo(userId: String) {
        NetClient.api
                .getMiniUser(userId)
                .compose(NetworkScheduler.compose<RestResult<MiniUserInfo>>())
                .subscribe(object : NetResponse<RestResult<MiniUserInfo>>() {
                    override fun success(data: RestResult<MiniUserInfo>) {
                        if (data.isSuccess && data.data != null) {
                            // The avatar URL is Constants.IMG_PRE_URL plus a relative path.
                            // Example: avatar "u/7.png" gives IMG_PRE_URL + "u/7.png". A null or
                            // empty avatar uses the bundled default path under the same prefix.
                            RongUserInfoManager.getInstance()
                                    .refreshUserInfoCache(UserInfo(data.data!!.userId.toString(), data.data!!.nickName,
                                            Uri.parse(Constants.IMG_PRE_URL + (if (data.data!!.avatar.isNullOrEmpty())
                                                "image/ic_default_avatar.png" else data.data!!.avatar))))
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        // Failures are shown to the user as a toast and not retried.
                        errorModel.message.toast()
                    }
                })
    }


    /**
     * 只为数字用户 ID 加载用户信息
     */
    private object DefaultUserInfoProvider : UserDataProvider.UserInfoProvider {
        /**
         * Always returns null, so the kit gets no profile right away. The profile arrives later
         * through loadAnchorInfo's cache refresh.
         */
        override fun getUserInfo(userId: String?): UserInfo? {
            Log.d("NIKE_NAME-->", "setUserInfoProvider")
            try {
                // Used only as a gate. A null id (via !!), a non-numeric id such as "abc", or a
                // value beyond Int range such as "99999999999" throws. The error is caught and no
                // fetch starts, while "123" goes through.
                Integer.parseInt(userId!!)
                loadAnchorInfo(userId)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Ends the RongIM session first, then clears the locally stored user, which makes the next
     * login() take its logout branch.
     */
    fun logout() {
        RongIM.getInstance().logout()
        UserHelper.clearUser()
    }

    /**
     * Installs all kit-level hooks through RongConfigCenter plus a connection-status listener.
     * Returning true from a click handler marks the event as consumed.
     */
    fun registerListener() {
        val conversationConfig = RongConfigCenter.conversationConfig()
        //点击事件监听
        conversationConfig.conversationClickListener = object : ConversationClickListener {
            // Tapping a call-ended message redials the same target with the same media type. Any
            // CallSTerminateMessage is reported as handled, even when its media type matches
            // neither branch.
            override fun onMessageClick(context: Context?, view: View?, message: Message?): Boolean {
                var handled = false
                if (message?.content is CallSTerminateMessage) {
                    when ((message?.content as CallSTerminateMessage).mediaType) {
                        RongCallCommon.CallMediaType.VIDEO -> CallHelper.callByVideo(ActivityUtils.getTopActivity(), message!!.targetId, false)
                        RongCallCommon.CallMediaType.AUDIO -> CallHelper.callByAudio(ActivityUtils.getTopActivity(), message!!.targetId, false)
                        else -> {}
                    }
                    handled = true
                }
                return handled
            }

            // Opens user details only in private chats and only for another user. If mCurrentUser
            // is null, the comparison is against the string "null", so the details page still
            // opens. Any non-null user counts as consumed, even when nothing opens.
            override fun onUserPortraitClick(context: Context?, conversationType: Conversation.ConversationType?, user: UserInfo?, targetId: String?): Boolean {
                var consumed = false
                if (user != null) {
                    if (Conversation.ConversationType.PRIVATE == conversationType && user.userId != SampleApplicationLike.mCurrentUser?.id.toString()) {
                        ActivityBuilder.startUserDetailActivity(ActivityUtils.getTopActivity(), user.userId, user.name)
                    }
                    consumed = true
                }
                return consumed
            }

            override fun onUserPortraitLongClick(context: Context?, conversationType: Conversation.ConversationType?, user: UserInfo?, targetId: String?): Boolean {
                return false
            }

            override fun onMessageLinkClick(context: Context?, link: String?, message: Message?): Boolean {
                return false
            }

            override fun onReadReceiptStateClick(context: Context?, message: Message?): Boolean {
                return false
            }

            // Every message long-press is reported as consumed.
            override fun onMessageLongClick(context: Context?, view: View?, message: Message?): Boolean {
                return true
            }
        }

        RongConfigCenter.conversationListConfig().behaviorListener = object : ConversationListBehaviorListener {
            // System conversations only set a flag and return false, leaving the tap to the kit.
            // Private conversations open the app's own chat screen and report the tap as handled.
            override fun onConversationClick(context: Context?, view: View?, conversation: BaseUiConversation?): Boolean {
                if (conversation == null) {
                    return false
                }
                var handled = false
                val con = conversation.mCore
                when (con.getConversationType()) {
                    Conversation.ConversationType.SYSTEM -> SampleApplicationLike.mIsClickSystemMessage = true
                    Conversation.ConversationType.PRIVATE -> {
                        SampleApplicationLike.mIsClickContacts = true
                        ActivityBuilder.startChatActivity(ActivityUtils.getTopActivity(), con.targetId)
                        handled = true
                    }
                    else -> {}
                }
                return handled
            }

            override fun onConversationPortraitClick(context: Context?, conversationType: Conversation.ConversationType?, targetId: String?): Boolean {
                return false
            }

            override fun onConversationPortraitLongClick(context: Context?, conversationType: Conversation.ConversationType?, targetId: String?): Boolean {
                return false
            }

            override fun onConversationLongClick(context: Context?, view: View?, conversation: BaseUiConversation?): Boolean {
                return false
            }
        }

        val configCenter = RongConfigCenter.featureConfig()
        // Both portrait loaders center-crop the image and round its corners by 4 dp, converted to
        // pixels for the current screen density.
        configCenter.kitImageEngine = object : GlideKitImageEngine() {
            override fun loadConversationPortrait(context: Context, url: String, imageView: ImageView) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(4F)))).into(imageView)
            }

            override fun loadConversationListPortrait(context: Context, url: String, imageView: ImageView) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(4F)))).into(imageView)
            }
        }


        // CONNECTED and UNCONNECTED each post a "RONG_CLOUD_CONNECT_STATE_NOTICE" event, with
        // status false and true respectively.
        RongIM.setConnectionStatusListener {
            when (it) {
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED -> {
                    val event = MessageEvent("RONG_CLOUD_CONNECT_STATE_NOTICE", "已连接")
                    event.status = false
                    EventBusUtil.sendEvent(event)
                }
                RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED -> {
                    val event = MessageEvent("RONG_CLOUD_CONNECT_STATE_NOTICE", "未连接")
                    event.status = true
                    EventBusUtil.sendEvent(event)
                    // Re-enters login(), which reconnects with the cached token or logs out when
                    // the cached values are incomplete.
                    login()
                }
                // Clears the launcher badge, starts LoginActivity, then finishes every activity
                // above it while keeping LoginActivity itself.
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED -> {
                    Badger.updateBadgerCount(0)
                    val intent = Intent(AppContext.context, LoginActivity::class.java)
                    ActivityUtils.startActivity(intent)
                    ActivityUtils.finishToActivity(LoginActivity::class.java, false)
                }
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                    // Call kit flags are reset before a message is shown, and the same route to
                    // the login screen as for a blocked user is taken.
                    CallKitUtils.callConnected = false
                    CallKitUtils.shouldShowFloat = false
                    "账户在其他设备登录".toast()
                    Badger.updateBadgerCount(0)
                    val intent = Intent(AppContext.context, LoginActivity::class.java)
                    ActivityUtils.startActivity(intent)
                    ActivityUtils.finishToActivity(LoginActivity::class.java, false)
                }
                RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE -> {
                    "网络不可用".toast()
                }
                // Signing out only clears the badge count and leaves navigation unchanged.
                RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT -> {
                    Badger.updateBadgerCount(0)
                }
                else -> {}
            }
        }
    }
}
