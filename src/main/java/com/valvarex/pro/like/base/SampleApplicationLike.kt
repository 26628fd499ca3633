/*
 * Bootstraps the app process as a Tinker application delegate. onBaseContextAttached installs
 * MultiDex and the Bugly/Tinker patch loader and gives WebView a per-process data directory.
 * onCreate then initialises, in a fixed order, crash handling, config, routing, device IDs,
 * caching, API headers, upload helpers, refresh widgets, quick login, RongCloud IM, Umeng, Bugly
 * and FaceUnity. The companion object holds process-wide session state that these callbacks fill
 * in and other code reads, such as the current user, callee detail, OAID, push token and patch
 * status. One RongCloud receive listener turns incoming messages into toasts, EventBus events,
 * recharge navigation and vibration or sound.
 */
package com.valvarex.pro.like.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.net.http.HttpResponseCache
import android.os.Build
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView

import androidx.multidex.MultiDex

import app.meltenix.kwa.common.retrofit.ApiRequest
import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.AppConfig
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.GsonUtil
import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.SystemUtil

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.VibrateUtils
import com.bun.miitmdid.core.JLibrary
import com.faceunity.FURenderer
import com.fm.openinstall.OpenInstall
import com.jakewharton.processphoenix.ProcessPhoenix
import com.netease.nis.quicklogin.QuickLogin
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.CallHelper
import com.valvarex.pro.like.helper.CrashHandler
import com.valvarex.pro.like.helper.MiitHelper
import com.valvarex.pro.like.helper.PlatformActionHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.RongCloudMessageHelper
import com.valvarex.pro.like.helper.RongCloudUserHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.im.SessionHelper
import com.valvarex.pro.like.im.custom.gift.CustomGiftMessage
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.model.ExamineMsgModel
import com.valvarex.pro.like.model.UserDetailBean
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.push.MsgTypeEnum
import com.valvarex.pro.like.ui.activity.ChatActivity
import com.valvarex.pro.like.ui.activity.MainActivity
import com.valvarex.pro.like.ui.activity.RechargeActivity
import com.valvarex.pro.like.utils.LogUtil
import com.valvarex.pro.like.utils.RingUtil
import com.valvarex.pro.like.utils.UmengPushUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.interfaces.BetaPatchListener
import com.tencent.tinker.entry.DefaultApplicationLike
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.push.RongPushClient
import io.rong.push.pushconfig.PushConfig

import java.io.File
import java.util.Locale

import my.meltenix.grouter.api.Router

import org.greenrobot.eventbus.EventBus

/**
 * The host Application forwards its lifecycle to this class, so every method here runs in whatever
 * process the Application starts in, including secondary processes.
 */
class SampleApplicationLike(application: Application?, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent?) : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    /**
     * Static session state shared across the process; it is not persisted, so each value resets to
     * its default when the process restarts.
     */
    companion object {

        // Tinker.Log 的 TAG
        private const val TAG = "Tinker.SampleApplicationLike"

        //当前登录用户的所有信息
        var mCurrentUser: UserInfoModel? = null

        //用户余额
        var mBalanceCurrency: Long = 0L

        //是否是一键随机聊天的
        private var oneClickRandomChat: Boolean = false
        /**
         * Only a flag with getter and setter; nothing in this class reads or writes it besides
         * these accessors.
         */
        fun isOneClickRandomChat() = oneClickRandomChat
        fun setOneClickRandomChat(value: Boolean) { oneClickRandomChat = value }

        //是否是从首页的私聊跳过来的
        var mIsClickContacts = false

        //是否是从首页的亲密聊天跳过来的
        var mIsClickIntimateContacts = false

        /**
         * Flag exposed only through these accessors; this class never sets it.
         */
        private var openLogShare = false
        fun isOpenLogShare() = openLogShare
        fun setOpenLogShare(value: Boolean) { openLogShare = value }
        //是否正在打开充值界面
        private var jumpRechargePage = false
        /**
         * Flag exposed only through these accessors; the receive listener below checks the top
         * activity rather than this flag before opening the recharge screen.
         */
        fun isJumpRechargePage() = jumpRechargePage
        fun setJumpRechargePage(value: Boolean) { jumpRechargePage = value }

        //是否过系统消息进来的
        var mIsClickSystemMessage = false

        //友盟推送本地token
        var mDeviceIdToken = ""

        //被叫人的详情信息
        var mCallUserDetail : UserDetailBean? = null

        //一键登录
        lateinit var mQuickLogin: QuickLogin

        // Tinker 补丁是否应用成功
        var mTinkerApplySuccess = false

        //定位经纬度
        var mLocation: AMapLocation? = null

        //厂商OAID 的Value 值
        var mDeviceOAID: String = ""
    }

    /**
    设置Base Context
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun onBaseContextAttached(base: Context) {
        // The superclass runs first, then AppContext is filled so later code in this method and in
        // onCreate can reach the Application through it.
        super.onBaseContextAttached(base)
        AppContext.application = application
        AppContext.context = application
        // MultiDex.install runs before Beta.installTinker, so classes from secondary dex files are
        // loadable when Tinker starts.
        MultiDex.install(base)
        Beta.installTinker(this)
        // 设置 Web 数据目录
        setWebDataSuffixPath(application)
    }

    /**
     * 设置 Web 数据目录
     */
    fun setWebDataSuffixPath(context: Context?) {
        // 在 9.0 以上设置，适配多进程
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and later, Android rejects WebView data directories shared between
            // processes. Each process other than the one named after the package therefore gets a
            // suffix equal to its own process name, and the main process keeps the default
            // directory.
            val processName = getProcessName(context)
            if (!SystemUtil.getPackageName(context!!).equals(processName)) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * 获取当前的进程名
     */
    private fun getProcessName(context: Context?): String? {
        // Returns null for a null context or when no running process entry carries this process's
        // pid.
        if (context == null) {
            return null
        }
        // Scans the running app processes and matches on Process.myPid() to find this process's
        // name.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info in am.runningAppProcesses) {
            if (info.pid == Process.myPid()) {
                return info.processName
            }
        }
        return null
    }

    /**
    Application onCreate 回调
     */
    override fun onCreate() {
        // ProcessPhoenix restarts the app through a helper process; that process returns here and
        // skips all SDK setup, so mQuickLogin is never assigned there.
        super.onCreate()
        if (ProcessPhoenix.isPhoenixProcess(application)) {
            return
        }
        //初始化崩溃处理
        initCrashHandler()
        // The crash handler is installed before everything else so failures in the later steps
        // reach it.
        AppConfig.instance.init(application)
        // 页面路由
        Router.instance.init(application)
        // 获取 OAID
        initByGetOAID()

        // 初始化 openInstall 数据
        initOpenInstanll()

        // 初始化 Cache
        CacheUtil.init(application)
        // 初始化 Api 的基本参数
        initApiParams()
        // CacheUtil.init has to come before initApiParams, which reads the stored user token from
        // CacheUtil.
        initSvg()
        initQiniu()
        initRefresh()
        //一键登录
        mQuickLogin = QuickLogin.getInstance(application, "YOUR_NETEASE_BUSINESS_ID")

        // mQuickLogin is a lateinit, assigned just above; reading it earlier throws
        // UninitializedPropertyAccessException.
        initRongCloud()
        //初始化友盟
        initUmeng()

        //初始化 Bugly
        initBugly()
        //初始化 FaceUnity
        FURenderer.initFURenderer(application)
    }

    /**
     * init rong cloud
     */
    private fun initRongCloud() {
        // 初始化推送
        initPush()
        // 初始化 RongCloud IM SDK
        RongIM.init(application, "YOUR_RONGCLOUD_APP_KEY", true)
        val packageName: String = application.packageName
        val res: Resources = application.resources
        val ringtone = "android.resource://$packageName/raw/" + res.getIdentifier("bl", "raw", application.packageName)
        val uri = Uri.parse(ringtone)
        RongPushClient.setNotifiationSound(uri)
        //设置融云的 UI 跳转路径
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity::class.java)
        // RongCloud conversation screens open ChatActivity, and its conversation list opens
        // MainActivity.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, MainActivity::class.java)
        // Read receipts are switched off in general, and private conversations are then registered
        // as the type that supports them.
        RongConfigCenter.conversationConfig().setEnableReadReceipt(false)
        val list = arrayOf(Conversation.ConversationType.PRIVATE)
        RongConfigCenter.conversationConfig().setSupportReadReceiptConversationType(*list)
        // 监听用户信息
        RongCloudUserHelper.registerListener()

        //增加自定义消息模块
        SessionHelper.init()

        //注册消息监听
        IMCenter.getInstance().addOnReceiveMessageListener(object : RongIMClient.OnReceiveMessageWrapperListener() {
            // Two independent dispatches run on every message: the first by content class, the
            // second by objectName. A message that matches both, such as a gift whose objectName
            // equals the gift code, posts both "send_gift" and "RECEIVER_GIFT".
            override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
                LogUtils.e("-messageContent-" + message)
                // 收到消息后是否需要震动或响铃
                var isAudible = true
                // isAudible stays true for every message except an InformationNotificationMessage
                // with extra "UN_SHOW_MESSAGE". That flag decides the vibrate or ring step at the
                // end.
                if (message.content is InformationNotificationMessage) {
                    val informationNotificationMessage = message.content as InformationNotificationMessage
                    // Both extra and message must be non-empty; otherwise the notification is
                    // ignored apart from the vibrate or ring step.
                    if (!TextUtils.isEmpty(informationNotificationMessage.extra) && !TextUtils.isEmpty(informationNotificationMessage.message)) {
                        when (informationNotificationMessage.extra) {
                            "PROMPTING_AND_RECHARGE_SHOW_RECHARGE_LINK" -> {
                                EventBus.getDefault().post(MessageEvent("CALL_HANG_UP"))
                                informationNotificationMessage.message.toast()
                                // new Handler() binds to the calling thread's Looper and throws if
                                // it has none; the catch keeps that from breaking message
                                // delivery.
                                try {
                                    val handler = Handler()
                                    handler.postDelayed({
                                        // After 1800 ms the recharge screen opens, but only if
                                        // neither ChatActivity nor RechargeActivity is on top and
                                        // the cached current user has sex 0.
                                        if (ActivityUtils.getTopActivity() !is ChatActivity && ActivityUtils.getTopActivity() !is RechargeActivity) {
                                            if (null != mCurrentUser && mCurrentUser!!.sex == 0) {
                                                ActivityUtils.getTopActivity()?.let { ActivityBuilder.startRechargeActivity(it) }
                                            }
                                        }
                                    }, 1800)
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                            }
                            "PROMPTING_AND_RECHARGE_UN_SHOW_RECHARGE_LINK" -> {
                                informationNotificationMessage.message.toast()
                                EventBus.getDefault().post(MessageEvent("CALL_HANG_UP"))
                            }
                            "PROMPTING_UN_SHOW_RECHARGE_LINK" -> {
                                informationNotificationMessage.message.toast()
                            }
                            "SHOW_RECHARGE_LINK" -> {
                                informationNotificationMessage.message.toast()
                            }
                            "HANG_UP" -> {
                                informationNotificationMessage.message.toast()
                                // The cached sex defaults to -1 when unset. Only the value 1 posts
                                // "CALL_HANG_UP"; 0, -1 or any other value post
                                // "CALL_HANG_UP_BUT_NO_FINISH".
                                val sex = CacheUtil.get("sp_user_sex", -1)
                                if (sex == 1) {
                                    EventBus.getDefault().post(MessageEvent("CALL_HANG_UP"))
                                } else {
                                    EventBus.getDefault().post(MessageEvent("CALL_HANG_UP_BUT_NO_FINISH"))
                                }
                            }
                            "PROMPTING_SHOW_RECHARGE_LINK" -> {
                                // The notification text travels with the event as its payload
                                // instead of being toasted here.
                                EventBus.getDefault().post(MessageEvent("CALL_FOR_ONE_MINUTE", informationNotificationMessage.message))
                            }
                            "UN_SHOW_MESSAGE" -> {
                                // This message is silent: no toast, no vibration or sound. Its
                                // text is stored as the order number that CallHelper keeps for an
                                // incoming call.
                                isAudible = false
                                CallHelper.mBeCallOrderNo = informationNotificationMessage.message
                            }
                        }

                    }


                } else if (message.content is CustomGiftMessage) {
                    val customGiftMessage = message.content as CustomGiftMessage
                    EventBusUtil.sendEvent(MessageEvent("send_gift", customGiftMessage.content))
                } else if (message.content is TextMessage) {
                    val textMessage = message.content as TextMessage
                    when (message.conversationType) {
                        Conversation.ConversationType.SYSTEM -> {
                            val extra = textMessage.extra
                            // Only system-conversation text whose extra is exactly
                            // "VIOLATIONS_VIDEO" is handled; it ends the call via an event and
                            // sends a tip to the callee.
                            if (!StringUtils.isEmpty(extra) && "VIOLATIONS_VIDEO" == extra) {
                                EventBus.getDefault().post(MessageEvent("CALL_VIOLATIONS_VIDEO_FINISH", textMessage.content))
                                val chatMessage = ChatMessage()
                                chatMessage.setTextMessage(textMessage.content)
                                chatMessage.setMessageType("msg_tip")
                                // With no callee detail set, no tip is sent.
                                mCallUserDetail?.id?.toString()?.run {
                                    chatMessage.setTargetId(this)
                                    chatMessage.setExtra("UN_SHOW_RECHARGE_LINK")
                                    RongCloudMessageHelper.sendTipMessage(chatMessage)
                                }
                            }
                        }
                        Conversation.ConversationType.CHATROOM -> {
                            // Chatroom text is only shown as a toast; other conversation types
                            // fall through without action.
                            textMessage.content.toast()
                        }
                    }
                }


                if (message.objectName == MsgTypeEnum.TXT_MSG.code) {
                    val textMessage = message.content as TextMessage
                    if (!StringUtils.isEmpty(textMessage.extra)) {
                        // The extra is parsed as JSON. Only when its customMsgType equals the
                        // examine code is the "data" object turned into an ExamineMsgModel,
                        // toasted and broadcast.
                        val customMsgType = GsonUtil.getJson(textMessage.extra, "customMsgType")
                        if (MsgTypeEnum.EXAMINE_MSG.code == customMsgType) {
                            LogUtils.e("-textMessage.extra-" + GsonUtils.toJson(textMessage.extra))
                            val json = GsonUtil.getJson(textMessage.extra, "data")
                            val examineMsgModel = GsonUtil.fromJson(json, ExamineMsgModel::class.java)
                            examineMsgModel.content.toast()
                            EventBusUtil.sendEvent(MessageEvent("rongcloud_review_notify", examineMsgModel))
                        }
                    }
                } else if (message.objectName == MsgTypeEnum.TXTGIFT_MSG.code) {
                    val customGiftMessage = message.content as CustomGiftMessage
                    EventBusUtil.sendEvent(MessageEvent("RECEIVER_GIFT", customGiftMessage.content))
                }


                // Vibration or sound plays only while the app is in the foreground and the message
                // is audible. Vibrate mode takes precedence over ring mode, and a silent ringer
                // gives neither.
                if (!SystemUtil.isBackground(application) && isAudible) {
                    //如果响铃模式处于震动的状态
                    if (RingUtil.isVibrateMode(application)) {
                        // Pattern: wait 100 ms, vibrate 300 ms, wait 200 ms, vibrate 400 ms; the
                        // -1 repeat index plays it once.
                        VibrateUtils.vibrate(longArrayOf(100, 300, 200, 400), -1)
                    } else if (RingUtil.isRingMode(application)) {
                        RingUtil.startMessageSonnd(application)
                    }
                }

                return true
            }
        })
        // 初始化通话
        CallHelper.init()
    }

    /**
     * init push
     */
    private fun initPush() {
        // The push config is set before RongIM.init, because initPush is called first in
        // initRongCloud.
        val config: PushConfig = PushConfig.Builder().build()
        RongPushClient.setPushConfig(config)
    }

    /**
     * get oaid
     */
    private fun initByGetOAID() {
        // The OAID library entry is initialised before MiitHelper requests device IDs.
        JLibrary.InitEntry(AppContext.context)
        // 获取oaid
        val miitHelper = MiitHelper(object : MiitHelper.AppIdsUpdater {
            override fun OnIdsAvalid(oaid: String, vaid: String?, aaid: String?) { //监听获取到oaid
                // The reported OAID is stored and handed on to PlatformActionHelper. When it
                // equals the literal in the check below, an empty string is stored and handed on
                // instead.
                mDeviceOAID = oaid
                if ("00000000-0000-0000-0000-000000000000" == oaid) {
                    mDeviceOAID = ""
                }
                PlatformActionHelper.setOaid(mDeviceOAID)
            }
        })
        // PlatformActionHelper.init runs before getDeviceIds starts the ID request.
        PlatformActionHelper.init()
        miitHelper.getDeviceIds(AppContext.context)
    }

    //初始化崩溃处理
    private fun initCrashHandler() {
        // getInstance may return null, in which case the safe call skips init and no crash handler
        // is installed.
        val crashHandler = CrashHandler.getInstance()
        crashHandler?.init(application)
    }

    /**
     * Patches are downloaded and applied without asking, and the user is never prompted to
     * restart. A successful apply only sets mTinkerApplySuccess, so the patch takes effect on a
     * later launch.
     */
    private fun initBugly() {
        // 设置开启热更新能力，默认为true
        Beta.enableHotfix = true
        // 设置是否自动下载补丁
        Beta.canAutoDownloadPatch = true
        // 设置是否自动合成补丁
        Beta.canAutoPatch = true
        // 设置是否提示用户重启
        Beta.canNotifyUserRestart = false
        // 补丁回调接口
        Beta.betaPatchListener = object : BetaPatchListener {
            override fun onPatchReceived(patchFile: String) {
                LogUtil.e(TAG, "补丁下载地址" + patchFile)
            }

            override fun onDownloadReceived(savedLength: Long, totalLength: Long) {
                // Logs download progress as a whole percentage, for example 512 of 2048 bytes
                // gives 25%. A zero total logs 0% instead of dividing by zero.
                LogUtil.e(TAG, String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (if (totalLength == 0L) 0L else savedLength * 100 / totalLength).toInt()))
            }

            override fun onDownloadSuccess(msg: String?) {
                LogUtil.e(TAG, "补丁下载成功" + msg)
            }

            override fun onDownloadFailure(msg: String?) {
                LogUtil.e(TAG, "补丁下载失败" + msg)
            }

            override fun onApplySuccess(msg: String?) {
                LogUtil.e(TAG, "补丁应用成功" + msg)
                mTinkerApplySuccess = true
            }

            override fun onApplyFailure(msg: String?) {
                LogUtil.e(TAG, "补丁应用失败" + msg)
            }

            override fun onPatchRollback() {}
        }
        // Debug 包的设备标记为开发设备
        Bugly.setIsDevelopmentDevice(application, SystemUtil.isApkDebugable(application))
        // Both the development-device flag and Bugly's debug flag follow whether the APK is
        // debuggable.
        Bugly.init(application, "YOUR_BUGLY_APP_ID", SystemUtil.isApkDebugable(application))

    }

    private fun initOpenInstanll() {
        //建议在宿主进程初始化此 SDK
        if (OpenInstall.isMainProcess(application)) {
            OpenInstall.init(application)
        }
    }

    /**
     * init api params
     */
    @SuppressLint("MissingPermission")
    private fun initApiParams() {
        // Headers are filled once at startup into the shared global header map, so a token that
        // changes later has to be written there again by other code.
        ApiRequest.userToken = CacheUtil.get("sp_user_token")
        val header = ApiRequest.globalRequestHeader
        var imei = ""

        // A failing IMEI read is only logged and leaves imei empty. An exception in any later step
        // skips the remaining header entries.
        try {
            try {
                imei = PhoneUtils.getIMEI()
            } catch (e: Exception) {
                LogUtils.e(e.message)
            }
            header["Authorization"] = UserHelper.getUserToken()
            header["token"] = UserHelper.getUserToken()
            header["androidID"] = DeviceUtils.getAndroidID()
            header["imei"] = imei
            header["isEmulator"] = DeviceUtils.isEmulator()
            header["clientType"] = 1
            // channelName is added only when SystemUtil returns a non-null name; otherwise the key
            // is absent.
            SystemUtil.getChannelName()?.let { header["channelName"] = it }

        } catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * init SVGA cache
     */
    private fun initSvg() {
        // Installs a process-wide HttpResponseCache under Constants.CACHE_PATH/http, capped at 128
        // * 1024 * 1024 = 134,217,728 bytes.
        val cacheDir = File(Constants.CACHE_PATH, "http")
        val maxSize = 128 * 1024 * 1024L
        HttpResponseCache.install(cacheDir, maxSize)
    }

    /**
     * init Qiniu
     */
    private fun initQiniu() {
        // Starts loading the Qiniu token with a callback that ignores the result, then loads the
        // URL prefix.
        QiniuOssManager.loadToken {}
        QiniuOssManager.loadPreUrl()
    }

    /**
     * 初始化刷新组件
     */
    private fun initRefresh() {
        // These creators become global defaults, so they apply to every SmartRefreshLayout created
        // afterwards that sets no header or footer of its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
            val refreshHeader = MaterialHeader(context)
            refreshHeader.setColorSchemeResources(R.color.colorPrimary)
            return@setDefaultRefreshHeaderCreator refreshHeader
        }

        //设置全局的 foot 布局
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
            // A finish duration of 0 makes the footer finish loading without a pause.
            ClassicsFooter(context).setFinishDuration(0)
        }
    }

    /**
     * init Umeng
     */
    private fun initUmeng() {
        // The channel comes from the manifest meta-data key UMENG_CHANNEL. If the key is absent,
        // toString() on null gives the text "null".
        val appInfo: ApplicationInfo = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        val channel: String = appInfo.metaData["UMENG_CHANNEL"].toString()
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        initUmengShare()

        //初始化友盟推送
        UmengPushUtil.initUmengPush {
            // The push token is stored only once Umeng reports it, so mDeviceIdToken stays empty
            // until then.
            mDeviceIdToken = it
            //注册一个自定义消息通知
            UmengPushUtil.registerCustomMessageNotify()
        }
    }

    /**
     * init Umeng Share
     */
    private fun initUmengShare() {
        /* 设置微信的  AppID 和  AppKEY */
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        /* QQ 和 Qzone  appID appKey */
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        // The file provider authority is <package>.fileprovider and has to match the provider
        // declared in the manifest.
        PlatformConfig.setWXFileProvider("${application.packageName}.fileprovider")

        val packageName: String = application.packageName
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        // With isNeedAuthOnGetUserInfo(true), fetching a user's platform info goes through
        // authorisation first.
        UMShareAPI.get(application).setShareConfig(config)
    }

}
