/*
 * Runs the app's main screen: three tab fragments in a ViewPager with a hand-built bottom tab bar,
 * a floating one-click match button, and repeating background requests. onCreate registers with
 * EventBus and then runs initView and initData, which attach click handlers, build the pager,
 * start the heartbeat timers and load user data. The float button's match state is shared between
 * network callbacks, two CountDownTimers and the "hang_up" EventBus event. These are
 * isClickFloatButton, mIsMatching, mMatchTimer and mFloatWindowTimer, and every path that ends a
 * match resets them together. onDestroy unregisters from EventBus and cancels every timer and
 * animator the class started.
 */
package com.valvarex.pro.like.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.SvgaUtils
import app.meltenix.kwa.common.util.SystemUtil

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.opensource.svgaplayer.SVGAParser
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.common.webview.AgenWebViewActivity
import com.valvarex.pro.like.helper.AnchorHelper
import com.valvarex.pro.like.helper.AppUpdateHelper
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.PeekabooHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.RongCloudSendMessageHelper
import com.valvarex.pro.like.helper.RongCloudUserHelper
import com.valvarex.pro.like.helper.SaveLogHelper
import com.valvarex.pro.like.helper.SensitiveHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.LoadingDialog
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.model.AnchorDetailModel
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.model.GreetChatUpModel
import com.valvarex.pro.like.model.IntimateModel
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.model.UserStatistical
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnDoubleClickListener
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.fragment.HomeFragment
import com.valvarex.pro.like.ui.fragment.MessageListFragment
import com.valvarex.pro.like.ui.fragment.MineFragment
import com.valvarex.pro.like.ui.widget.FloatView
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.DrawOverlaysCheckUtils
import com.valvarex.pro.like.utils.LogUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.statistics.common.DeviceConfig

import io.rong.callkit.util.SPUtils
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Screen-wide state lives in the fields below, and several of them are read by more than one timer
 * or callback.
 */
class MainActivity : BaseActivity() {
    /**
     * Log tag passed to the LogUtil calls in the float-button code.
     */
    private val TAG = MainActivity::class.java.simpleName
    /**
     * Created in onCreate before initView, then handed to SvgaUtils by showGiftAin to play
     * full-screen gift effects.
     */
    var parser: SVGAParser? = null

    private var mPagerAdapter: FragmentPagerAdapter? = null

    /**
     * Assigned in initFragments; onActivityResult forwards results to it, so it must be set before
     * any result arrives.
     */
    private lateinit var meFragment: Fragment
    /** 当前选中的tab */

    private var mCurrentTabPosition: Int = 0
    private var mMatchType = "video"
    /**
     * True while a one-click match started from the float button is active. clickFloatButton uses
     * it to choose between the cancel dialog and a new match, and the "hang_up" event only acts
     * while it is true.
     */
    private var isClickFloatButton = false

    /**
     * Seconds between heartbeat ticks; startAppTimer multiplies it by 1000, so 30 gives a 30000 ms
     * tick.
     */
    private var countDownTimeInterval: Long = 30

    private var mImUnReadCount: Int = 0

    /**
     * Kept so the infinite hand animation can be cancelled before it is replaced, after the
     * 10-second guide ends, and in onDestroy.
     */
    private var mHandTranslationAnimatorSet: AnimatorSet? = null
    /**
     * Built once on the first home-tab reselect and reused afterwards, so it keeps its listener
     * across runs.
     */
    private var refreshAnim: ObjectAnimator? = null
    /**
     * Parent views that already have the press-scale touch listener, so calling setBottomTabAnim
     * again from onTabReselect does not attach a second listener.
     */
    private val mAnimListenerViewList = ArrayList<View>()

    /**
     * All setup runs inside one try block; an exception is only logged, and the screen keeps
     * whatever was set up before the failing step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Registration happens before the layout is set, and onDestroy undoes it first.
            EventBus.getDefault().register(this)
            setContentView(R.layout.activity_main)
            parser = SVGAParser(this)
            initView()
            initData()
        } catch (e: Exception) {
            LogUtil.e(e.message)
        }

    }

    private fun initChatUp(){
        // Only users whose cached sex is 0 get the daily greeting fetch; the default -1 and 1 both
        // return here.
        if (CacheUtil["sp_user_sex", -1] != 0) return
        // The stored date defaults to "1990-1-1", so a user with no saved date passes this check
        // and is fetched. The fetch is skipped only when the saved date parses to today.
        if (CacheUtil["sp_chat_up_date", "1990-1-1"].length > 0) {
            val timeStamp = DateUtil.dateToStamp(CacheUtil["sp_chat_up_date", "1990-1-1"])
            if (!DateUtil.isToday(timeStamp))
                getChatUpData()
        }


    }

    /**
     * Order matters: initClick and initFragments need the inflated layout, and initFloatView reads
     * the cached sex that earlier logins stored.
     */
    private fun initView() {
        BarUtils.setStatusBarColor(window, Color.WHITE)
        initClick()
        initFragments()
        initIm()

        // Word-list and constant loading runs on a plain background thread. Nothing waits for it,
        // and a failure there is logged without stopping the screen.
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    //加载
                    SensitiveHelper.init(this@MainActivity)
                    ConstantsHelper.init()
                } catch (e: Exception) {
                    LogUtils.e(e.message)
                }
            }
        }.start()

        initMatch()
        // A CountDownTimer fires its first onTick as soon as it starts, so the heartbeat, online
        // count and IM check run immediately and then every interval.
        startAppTimer()

        initFloatView()
        // Device id and MAC are read only to print them to standard output.
        val deviceIdForGeneral = DeviceConfig.getDeviceIdForGeneral(AppContext.context)
        val mac = DeviceConfig.getMac(AppContext.context)
        println("-----devicedId=$deviceIdForGeneral----mac=$mac")

        MobclickAgent.onEvent(this, "cust_event_1", "进入首页")

        PeekabooHelper.initPeekaboo()
    }

    /**
     * 1 selects the female label and 0 the male label; any other value leaves the current text
     * unchanged.
     */
    private fun setFloatViewText(sex: Int) {
        if (sex == 1) {
            LogUtil.e(TAG, " FloatView 女用户一键挂单")
            float_view.setText(getString(R.string.P2P_FEMALE_MENU))
        } else if (sex == 0) {
            float_view.setText(getString(R.string.P2P_MALE_MENU))
            LogUtil.e(TAG, " FloatView 男用户一键随聊")
        }
    }

    /**
     * Only sex 1 keeps the button; 0, the default -1 and any other value hide it.
     */
    private fun initFloatView() {
        val sex = CacheUtil["sp_user_sex", -1]
        if (sex == 1) {
            setFloatViewText(sex)
            float_view.setOnClickListener {
                clickFloatButton(sex, float_text_view)
            }
            // The countdown in startFloatWindowsTimer overwrites the label with seconds, so the
            // plain label is restored whenever the view shrinks back.
            float_view.setOnFloatViewListener(object : FloatView.FloatViewListener {
                override fun onShrinkStatus(isShrink: Boolean) {
                    if (isShrink) {
                        setFloatViewText(sex)
                    }
                }
            })
        } else {
            float_view.visibility = View.GONE
        }
    }

    /**
     * 女用户一键挂单
     * 男用户一键随聊
     */
    private fun clickFloatButton(sex: Int, textView: TextView) {
        // Female users must pass authentication first. When the check fails and the cached profile
        // is also female, the dialog is shown and nothing else happens.
        if (sex == 1) {
            if (!UserHelper.isAuthentication()) {
                val user = UserHelper.getUserInfo()
                if (user != null && user.sex == 1) {
                    DialogUtil.showUnAuthenticationDialogCancelable(this@MainActivity) { }
                    return
                }
            }

            // The button toggles. While a match is active it asks to cancel; otherwise it sends
            // the match request and starts the 5-minute visible countdown without waiting for the
            // reply. isClickFloatButton becomes true only when the server confirms.
            if (isClickFloatButton) {
                cancelMatch()
            } else {
                feMaleWaitingMatch()
                float_view.setIsNeedShrink(false)
                startFloatWindowsTimer()
            }
        } else if (sex == 0) {
            LogUtil.e(TAG, "男用户一键随聊")
            // Male users open OneClickRandomChatActivity instead of joining the match queue.
            AnkoInternals.internalStartActivity(this, OneClickRandomChatActivity::class.java, emptyArray())
        }
    }

    /**
     * The server cancels the match first, and local state is cleared only when it reports success.
     * A false status shows its message and leaves the timers and flags running.
     */
    private fun cancelRandomMatch(textView: TextView) {
        NetClient.api.cancelRandomMatch()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<AnchorDetailModel>>() {
                    override fun success(data: RestResult<AnchorDetailModel>) {
                        if (data.status) {
                            "挂单已取消".toast()
                            mIsMatching = false
                            isClickFloatButton = false
                            mMatchTimer?.cancel()
                            mMatchTimer = null
                            mFloatWindowTimer?.cancel()
                            mFloatWindowTimer = null
                            textView.text = getString(R.string.P2P_FEMALE_MENU)
                            // Letting the view shrink again makes the FloatViewListener put back
                            // the plain label.
                            float_view.setIsNeedShrink(true)
                        } else {
                            data.message.toast()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }
                })


    }

    /**
     * 女用户一键挂单
     */
    private fun feMaleWaitingMatch() {
        // Success marks the match active and starts the 30-second heartbeat; a refused or failed
        // request only shows a toast, so a countdown already running in the float view keeps
        // going.
        NetClient.api.femaleMatch()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<AnchorDetailModel>>() {
                    override fun success(data: RestResult<AnchorDetailModel>) {
                        if (data.status) {
                            "挂单成功".toast()
                            mIsMatching = true
                            isClickFloatButton = true
                            startWaitingTimer()
                        } else {
                            data.message.toast()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }
                })

    }

    /**
     * mMatchTimer drives the heartbeat requests and mFloatWindowTimer drives the visible
     * countdown; both run for FLOAT_WINDOWS_TIME_DURATION, so they end together.
     */
    private var mMatchTimer: CountDownTimer? = null
    private var mFloatWindowTimer: CountDownTimer? = null

    /**
     * 女用户一键挂单计时
     */
    private fun startWaitingTimer() {
        // Cancelling the old timer before creating a new one keeps at most one heartbeat timer
        // sending requests.
        mMatchTimer?.cancel()
        mMatchTimer = null
        // 300000 ms total with a 30000 ms interval gives about ten heartbeat ticks, the first one
        // at start.
        mMatchTimer = object : CountDownTimer(FLOAT_WINDOWS_TIME_DURATION.toLong(), TimeUnit.SECONDS.toMillis(30)) {
            override fun onFinish() {
                // Only mIsMatching is cleared here; the float countdown's onFinish resets the
                // button and the flag.
                mIsMatching = false

            }

            override fun onTick(millisUntilFinished: Long) {
                DateUtil.millisecondToDefauTime(millisUntilFinished)

                femaleHearBeat()
            }
        }.start()

    }

    /**
     * 女用户一键挂单心跳包
     */
    private fun femaleHearBeat() {
        // The heartbeat's result is ignored both on success and on failure.
        NetClient.api.femaleMatchHeartBeat()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<AnchorDetailModel>>() {
                    override fun success(data: RestResult<AnchorDetailModel>) {
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }
                })

    }

    /**
     * 开启心跳以及获取在线人数定时器
     */
    private var appHeartBeatTimer: CountDownTimer? = null

    /**
     * The total is 24 * 60 * 1000 = 1440000 ms (24 minutes) with 30000 ms ticks, about 48 ticks.
     * onFinish calls this method again, so ticking continues until onDestroy cancels the timer.
     */
    private fun startAppTimer() {
        appHeartBeatTimer?.cancel()
        appHeartBeatTimer = null
        appHeartBeatTimer = object : CountDownTimer((24 * 60 * 1000).toLong(), countDownTimeInterval * 1000) {
            override fun onTick(millisUntilFinished: Long) {
                appHearBeat()
                getOnlineNum()
                checkImLogin()
            }

            override fun onFinish() {
                startAppTimer()
            }
        }.start()
    }

    /**
     * One-second ticks over 300000 ms show the remaining seconds under the label; for example,
     * 299000 ms left shows 299 秒. When the time runs out, onFinish resets the button and opens the
     * dialog that asks whether to keep matching.
     */
    private fun startFloatWindowsTimer() {
        mFloatWindowTimer?.cancel()
        mFloatWindowTimer = null
        mFloatWindowTimer = object : CountDownTimer(FLOAT_WINDOWS_TIME_DURATION.toLong(), TimeUnit.SECONDS.toMillis(1)) {
            override fun onFinish() {
                float_view.setText(getString(R.string.P2P_FEMALE_MENU))
                float_view.setIsNeedShrink(true)
                isClickFloatButton = false
                autoCancelMatch()
            }

            override fun onTick(millisUntilFinished: Long) {
                float_view.setText(getString(R.string.P2P_FEMALE_MENU) + "\r\n" + (millisUntilFinished / 1000).toString() + " 秒")
            }
        }.start()
    }

    /**
     * IM登录
     */
    private fun checkImLogin() {
        // Only UNCONNECTED starts a login; every other status is left alone. The method runs on
        // each app-timer tick and again after each successful heartbeat.
        when (RongIM.getInstance().currentConnectionStatus) {
            RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED -> {//  未连接状态，去登录
                RongCloudUserHelper.login()
            }
        }
    }

    /**
     * 获取在线人数
     */
    private fun getOnlineNum() {
        // The online-count response is ignored both on success and on failure.
        NetClient.api.getOnlineNum()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<UserStatistical>>() {
                    override fun success(data: RestResult<UserStatistical>) {
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }
                })

    }

    /**
     * app全局心跳
     */
    private fun appHearBeat() {
        // A successful heartbeat also rechecks the IM connection; a failure does nothing.
        NetClient.api.appHeartBeat()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<UserStatistical>>() {
                    override fun success(data: RestResult<UserStatistical>) {
                        checkImLogin()
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {

                    }
                })

    }

    private var mLoadSystemMessageUnReader: Boolean = false

    private fun initIm() {
    }

    private var mIsMatching: Boolean = false

    private fun initMatch() {
    }

    /**
     * In the callback, a false result sends the server cancel through cancelRandomMatch; a true
     * result leaves the match running.
     */
    private fun cancelMatch() {
        DialogUtil.showDoubleTitleContentDialog(this,
                "取消挂单",
                "是否取消自动挂单",
                "取消挂单",
                "继续挂单") { cancel: Boolean ->
            if (!cancel) {
                cancelRandomMatch(float_text_view)
            }
        }


    }

    /**
     * Shown when the 5-minute countdown ends or a call hangs up. A true result restarts the match
     * and the countdown exactly as the button does; a false result cancels on the server.
     */
    private fun autoCancelMatch() {
        DialogUtil.showAutoRandomMatchDialog(this,
                "自动挂单已结束",
                "是否继续自动挂单",
                "关闭",
                "继续挂单") { cancel: Boolean ->
            if (cancel) {
                feMaleWaitingMatch()
                float_view.setIsNeedShrink(false)
                startFloatWindowsTimer()
            } else {
                cancelRandomMatch(float_text_view)
            }
        }
    }

    /**
     * Runs after initView. It reports the device and daily activity, and the user-info refresh
     * callback starts the 3-minute status timer.
     */
    @SuppressLint("CheckResult")
    private fun initData() {

        // 通道号不为空
        if (SystemUtil.getChannelName() != null) {
            // The cached user id defaults to null when no user has been stored.
            UserHelper.saveUserDevice(this, CacheUtil["sp_user_id", null])
        }

        // 上报日活
        UserHelper.uploadUserDailyActiveRecord()

        // 刷新用户信息
        UserHelper.refreshUserInfo {
            startRefreshStatus()
        }

        // Handles the intent that launched the screen; onNewIntent repeats the check for later
        // intents.
        checkIsCalling(intent)

        loadIntimateContactsList()

        DrawOverlaysCheckUtils.checkDrawOverlaysPermission(this, true)
    }

    /**
     * 加载亲密联系人列表
     */
    private fun loadIntimateContactsList() {
        // Intimate-contact ids go to the message tab, which then reloads its conversation list. A
        // failure or a non-success response only shows a toast.
        NetClient.api.getIntimateContactsList()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this@MainActivity)
                .subscribe(object : NetResponse<RestResult<IntimateModel>>(this, false) {
                    override fun success(data: RestResult<IntimateModel>) {
                        if (data.isSuccessV2) {
                            if (data.data != null && data.data!!.records != null) {
                                // The records are cast to ArrayList<String>, so they must be that
                                // concrete type at runtime or a ClassCastException is thrown.
                                messageListFragment?.setMIntimateContactsIdList(data.data!!.records as ArrayList<String>)
                                // 刷新列表
                                messageListFragment?.mConversationListFragment?.mConversationListViewModel?.getConversationList(false)
                            }
                        } else {
                            data.message.toast()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }
                })
    }

    override fun onResume() {
        super.onResume()

        // The version check runs on every resume, not only on first start.
        AppUpdateHelper.checkNewVersion(this) { }
    }

    private fun showBeautyDialog() {
        if (CacheUtil["sp_user_sex", -1] != 1) return
        if (SPUtils.get(this, "SAVE_BEAUTY", 0) == 0) {
            DialogUtil.showDoubleTitleContentDialog(
                    this,
                    "温馨提示",
                    "旧版美颜已失效！全新美颜功能，请重新设置您的美颜特效！",
                    getString(R.string.cancel),
                    "去设置"
            ) { }
        }
    }

    private fun showNoviceGiftDialog(userInfoModel: UserInfoModel) {
        // After the gift dialog's callback, the gift is marked received on the server, and then
        // the daily greeting check runs.
        DialogUtil.showNoviceGiftDialog(this, userInfoModel) {
            updateNoviceGiftState()
            initChatUp()
        }
    }

    private fun getChatUpData(){
        // A missing location sends an empty string for both the city code and the city name.
        val cityCode = if (SampleApplicationLike.mLocation != null){
            SampleApplicationLike.mLocation!!.cityCode
        }else{
            ""
        }
        val cityName = if (SampleApplicationLike.mLocation != null){
            SampleApplicationLike.mLocation!!.city
        }else{
            ""
        }
        NetClient.api.greetChatUp(cityName,cityCode)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this@MainActivity)
                .subscribe(ChatUpDataResponse(this))
    }

    /**
     * Sends one text message to each id in the comma-separated list, then reports the whole
     * original string to the server.
     */
    fun sendChatUpData(alreadyUser:String,sendContent:String?){
        try {
            // The ids are split on commas and empty entries are skipped, so "a,,b" messages a and
            // b.
            val alreadyUserArr= alreadyUser?.split(",")
            alreadyUserArr?.forEach { userId ->
                if (!TextUtils.isEmpty(userId)){
                    //发送

                    val message = ChatMessage()
                    message.textMessage = sendContent
                    message.messageType = "msg_text"
                    message.targetId = userId
                    RongCloudSendMessageHelper.sendTextMessage(message)
                    // The pause blocks the calling thread for 200 ms per non-empty id; five ids
                    // hold it for about one second before the toast.
                    Thread.sleep(200)
                }
                
            }
            "搭讪成功".toast()
            // The report carries the unsplit string, empty entries included.
            NetClient.api.alreadyFateTodayUser(alreadyUser)
                    .compose(NetworkScheduler.compose())
                    .bindToLifecycle(this@MainActivity)
                    .subscribe(SendChatUpDataResponse())
        }catch (e:Throwable){
            // Any exception from sending, sleeping or the request is rethrown unchanged, so later
            // ids are not messaged and the report is not sent.
            throw e
        }


    }

    /**
     * 用户点击领取新手礼包接口
     */
    private fun updateNoviceGiftState() {
        // Only the isReceiveNoviceBag field is sent, set to true.
        val hashMap = HashMap<String, Any>()
        hashMap["isReceiveNoviceBag"] = true
        NetClient.api.updateUserInfo(hashMap)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(this) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            "领取成功".toast()

                        } else {
                            data.message.toast()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()

                    }
                })
    }


    private var mSound: MediaPlayer? = null

    /**
     * Loads the bundled bl.wav on the ring stream and prepares it asynchronously. The asset
     * descriptor is closed as soon as setDataSource has taken it.
     */
    @Throws(IOException::class)
    private fun initSound() {
        val fileDescriptor = assets.openFd("bl.wav")
        mSound = MediaPlayer()
        val builder = AudioAttributes.Builder()
        builder.setLegacyStreamType(AudioManager.STREAM_RING)
        mSound?.setAudioAttributes(builder.build())
        mSound?.setDataSource(fileDescriptor.fileDescriptor, fileDescriptor.startOffset, fileDescriptor.length)
        fileDescriptor.close()
        mSound?.prepareAsync()
    }

    private fun refreshMatchUi() {
        when (mMatchType) {
            "video" -> {
            }
            "audio" -> {
            }

        }
    }

    /**
     * A true "isCalling" extra shows the connecting dialog; a null intent or a missing extra does
     * nothing.
     */
    private fun checkIsCalling(intent: Intent?) {
        if (intent != null && intent.getBooleanExtra("isCalling", false)) {
            LoadingDialog.show(this, "接通中...")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkIsCalling(intent)
    }

    private var mOnlineTimer: Timer? = null

    /**
     * The Timer is created once, but each call schedules another task on it. A task runs at once
     * and then every 180000 ms on the Timer's own thread, not the main thread.
     */
    @SuppressLint("CheckResult")
    private fun startRefreshStatus() {
        if (mOnlineTimer == null) {
            mOnlineTimer = Timer()
        }
        mOnlineTimer?.schedule(object : TimerTask() {
            override fun run() {
                QiniuOssManager.loadToken { }

                // 用户状态为主播，且在线时刷新状态
                SampleApplicationLike.mCurrentUser?.let {
                    // Only anchors whose onlineStatus is 1 get their status refreshed; the storage
                    // token is reloaded on every run.
                    if (it.isAnchor && it.onlineStatus == 1) {
                        AnchorHelper.refreshUserStatus(this@MainActivity)
                    }
                }
            }
        }, 0, 3 * 60 * 1000)
    }

    /**
     * Returning false from onTouch lets the normal click listeners still receive the tap. The icon
     * shrinks to 0.8 on press and returns to 1 on release or cancel, each over 100 ms.
     */
    private fun setBottomTabAnim(parentView: View, animView: View) {
        if (!mAnimListenerViewList.contains(parentView)) {
            // 按下时缩小图标，抬起或取消时恢复
            parentView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> animView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start()
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animView.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                    }
                    return false
                }
            })

            mAnimListenerViewList.add(parentView)
        }
    }

    private fun initClick() {
        // Tapping home while home is already shown refreshes it instead of switching tabs.
        layout_tab_home.setOnClickListener {
            if (mCurrentTabPosition != 0) {
                onTabSelect(0, false)
            } else {
                onTabReselect(0)
            }
        }
        // The message tab tells single taps from double taps; the double-tap handler is empty.
        layout_tab_msg.setOnDoubleClickListener({ onTabSelect(1, false) }, { onTabDoubleClick(1) })
        layout_tab_mine.setOnClickListener {
            onTabSelect(2, false)
        }

        setBottomTabAnim(layout_tab_home, iv_tab_home)
        setBottomTabAnim(layout_tab_msg, iv_tab_msg)
        setBottomTabAnim(layout_tab_mine, iv_tab_mine)
    }

    private fun onTabDoubleClick(position: Int) {
    }

    /**
     * 底部Tab切换
     * @param position 切换到
     */
    fun onTabSelect(position: Int, smooth: Boolean = true) {
        // The position is stored before setCurrentItem. When the page actually changes,
        // onPageSelected stores it again and refreshes the tab bar a second time.
        mCurrentTabPosition = position

        vp?.setCurrentItem(position, smooth)
        refreshTabUi()
    }

    private fun onTabReselect(position: Int) {
        // Only the home tab reacts to a reselect: it refreshes its fragment and spins its icon.
        if (position == 0) {
            homeFragment?.refresh()
            setBottomTabAnim(layout_tab_home, iv_tab_home)
            updateHomeTabRefreshAnim()
        }
    }

    /**
     * X moves from 20 to 0 and Y from 0 to -20, reversing every 1000 ms without end. The hand
     * therefore moves diagonally back and forth until the set is cancelled.
     */
    private fun handAnim() {

        val mPropertyAnimatorList = ArrayList<Animator>()
        var objectAnimator = ObjectAnimator.ofFloat(tv_hand, View.TRANSLATION_X.name, 20f, 0f)
        objectAnimator.repeatCount = ValueAnimator.INFINITE
        objectAnimator.repeatMode = ValueAnimator.REVERSE
        mPropertyAnimatorList.add(objectAnimator)

        var objectAnimator2 = ObjectAnimator.ofFloat(tv_hand, View.TRANSLATION_Y.name, 0f, -20f)
        objectAnimator2.repeatCount = ValueAnimator.INFINITE
        objectAnimator2.repeatMode = ValueAnimator.REVERSE
        mPropertyAnimatorList.add(objectAnimator2)

        mHandTranslationAnimatorSet?.cancel()
        mHandTranslationAnimatorSet = AnimatorSet()

        mHandTranslationAnimatorSet?.playTogether(mPropertyAnimatorList)
        mHandTranslationAnimatorSet?.duration = 1000
        mHandTranslationAnimatorSet?.start()
    }

    /**
     * 首页Tab刷新动画
     */
    private fun updateHomeTabRefreshAnim() {
        // A spin already in progress is not restarted, so repeated taps during a refresh have no
        // effect.
        if (refreshAnim != null && refreshAnim!!.isStarted) {
            return
        }

        if (refreshAnim == null) {
            // One value means the spin starts from the current rotation. Because onAnimationEnd
            // resets rotation to 0, each run turns -1080 degrees (three turns) in 2000 ms.
            refreshAnim = ObjectAnimator.ofFloat(iv_tab_home, View.ROTATION.name, -360f * 3).apply {
                duration = 2000
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        iv_tab_home.setImageResource(R.drawable.ic_main_tab_refresh)
                    }

                    // Cancelling also reaches onAnimationEnd, so refreshTabUi's cancel resets the
                    // rotation. The icon matches whichever tab is current at that moment.
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        iv_tab_home.rotation = 0f
                        iv_tab_home.setImageResource(if (mCurrentTabPosition == 0) R.drawable.ic_home_sel else R.drawable.ic_home)
                    }
                })
            }
        }

        refreshAnim?.start()
    }

    private var homeFragment: HomeFragment? = null
    private var messageListFragment: MessageListFragment? = null

    /**
     * The list order (home, messages, mine) defines tab indices 0, 1 and 2, which the click
     * handlers and refreshTabUi rely on.
     */
    private fun initFragments() {
        homeFragment = HomeFragment()
        messageListFragment = getMsgFragment()
        meFragment = MineFragment()

        val fragments = arrayListOf(homeFragment!!, messageListFragment!!, meFragment)
        // Behaviour 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page reaches
        // the resumed state.
        mPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager, 1) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mCurrentTabPosition = position
                refreshTabUi()
            }
        })
        vp.adapter = mPagerAdapter
        // A limit equal to the page count keeps all three fragments alive while switching tabs.
        vp.offscreenPageLimit = fragments.size

    }


    private fun getMsgFragment(): MessageListFragment {
        val fragment = MessageListFragment()
        // The message fragment reports unread counts back here so the badge on the tab bar can
        // update.
        fragment.setUnreadCountChangeListener { unreadCount -> updateUnReadCount(unreadCount) }
        return fragment
    }

    /**
     * Every tab is first reset to its unselected icon and colour, and the keep-screen-on flag is
     * cleared; only then is the current tab highlighted.
     */
    private fun refreshTabUi() {
        refreshAnim?.cancel()

        iv_tab_home.setImageResource(R.drawable.ic_home)
        tv_tab_home.setTextColor(getResColor(R.color.eight))
        iv_tab_msg.setImageResource(R.drawable.ic_message)
        tv_tab_msg.setTextColor(getResColor(R.color.eight))
        iv_tab_mine.setImageResource(R.drawable.ic_mine)
        tv_tab_mine.setTextColor(getResColor(R.color.eight))
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        when (mCurrentTabPosition) {
            0 -> {
                iv_tab_home.setImageResource(R.drawable.ic_home_sel)
                tv_tab_home.setTextColor(getResColor(R.color.purple))
                BarUtils.setStatusBarColor(window, Color.WHITE)
                BarUtils.setStatusBarLightMode(this, true)
            }
            1 -> {
                iv_tab_msg.setImageResource(R.drawable.ic_message_sel)
                tv_tab_msg.setTextColor(getResColor(R.color.purple))
                BarUtils.setStatusBarColor(window, Color.WHITE)
                BarUtils.setStatusBarLightMode(this, true)
            }
            2 -> {
                // Only the "mine" tab keeps the screen on, and it uses a transparent status bar
                // with dark mode off.
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                iv_tab_mine.setImageResource(R.drawable.ic_mine_sel)
                tv_tab_mine.setTextColor(getResColor(R.color.purple))
                BarUtils.setStatusBarColor(window, Color.TRANSPARENT)
                BarUtils.setStatusBarLightMode(this, false)
            }
            -1 -> {
                BarUtils.setStatusBarLightMode(this, false)
                BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
            }
        }
        // Each tab change re-evaluates the hand guide, which starts or hides it depending on the
        // tab.
        initHandAnim()
    }

    /**
     * True when the guide has been shown fewer than 3 times and not yet today. A count of 2 with a
     * date of yesterday gives true; a count of 3 gives false whatever the date.
     */
    private fun isShowChattingWithFateAnim(): Boolean {
        val show_chatting_with_fate_guide_count = CacheUtil["sp_chatting_with_fate_guide_count", 0]
        return if (show_chatting_with_fate_guide_count < 3) {
            val dataOld = CacheUtil["sp_chatting_with_fate_date", "1990-1-1"]
            val haveShownToday = DateUtil.isToday(DateUtil.dateToStamp(dataOld))
            !haveShownToday
        } else
            false
    }

    /**
     * Only users with cached sex 0 see the guide. The count is read before the 10-second delay and
     * incremented once from that value when the delay ends.
     */
    private fun initHandAnim() {
        val show_chatting_with_fate_guide_count = CacheUtil["sp_chatting_with_fate_guide_count", 0]
        val sex = CacheUtil["sp_user_sex", -1]
        //只给男用户看
        if (sex == 0) {
            if (mCurrentTabPosition == 0) {
                // 最多展示3次
                if (!isShowChattingWithFateAnim()) return

                // Checking for GONE keeps a guide that is already showing from starting a second
                // animation and a second delayed reset.
                if (tv_hand.visibility == View.GONE) {
                    tv_hand.setGone(true)
                    handAnim()
                    tv_random_chat_tip.setGone(true)
                    val anim = AnimationUtils.loadAnimation(this, R.anim.border_scale_alpha)
                    iv_border?.startAnimation(anim)

                    // Handler() binds to the calling thread's Looper. After 10000 ms it stops the
                    // animations, records the count and today's date, and posts "anim_finish".
                    Handler().postDelayed({
                        mHandTranslationAnimatorSet?.cancel()
                        tv_hand.setGone(false)
                        tv_random_chat_tip.setGone(false)
                        iv_border?.clearAnimation()
                        CacheUtil.put("sp_chatting_with_fate_guide_count", show_chatting_with_fate_guide_count + 1)
                        CacheUtil.put("sp_chatting_with_fate_date", DateUtil.format(Date(), "yyyy-MM-dd"))
                        EventBusUtil.sendEvent(MessageEvent("anim_finish"))
                    }, 10000)

                }
            } else {
                tv_hand.setGone(false)
                tv_random_chat_tip.setGone(false)
            }
        }
    }


    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private var mLastBackClickTime: Long = 0

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // A second press within 2000 ms finishes the activities above this one and moves the task
        // to the background instead of finishing this screen. For example, presses at 10000 and
        // 11500 ms are 1500 ms apart, so the app goes to the background.
        if (currentTimeMillis - mLastBackClickTime <= 2000) {
            ActivityUtils.finishToActivity(MainActivity::class.java, false)
            moveTaskToBack(false)
        } else {
            getString(R.string.double_click_exit).toast()
            mLastBackClickTime = currentTimeMillis
        }
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        // Handler() in the "go_page" and "USER_EVALUATE" branches uses the posting thread's
        // Looper, so those events must be posted from a Looper thread.
        when (event.type) {
            "REFRESH_UNREAD" -> {
            }
            "IN_COMING_CALL_NOTIFY" -> {
            }
            "hang_up" -> {
                // Acts only when this screen is on top, a float-button match is active and the
                // cached sex is 1.
                if (ActivityUtils.getTopActivity() is MainActivity && isClickFloatButton && CacheUtil["sp_user_sex", -1] == 1) {
                    // A true status asks whether to continue. A false status clears both timers
                    // and immediately restarts the match and the 5-minute countdown.
                    if (event.status) {
                        autoCancelMatch()
                    } else {
                        mIsMatching = false
                        mMatchTimer?.cancel()
                        mMatchTimer = null
                        mFloatWindowTimer?.cancel()
                        mFloatWindowTimer = null
                        float_view.setText(getString(R.string.P2P_FEMALE_MENU))
                        float_view.setIsNeedShrink(true)
                        feMaleWaitingMatch()
                        float_view.setIsNeedShrink(false)
                        startFloatWindowsTimer()
                    }

                }
            }
            "logout", "kick_out" -> {
                // Logout and kick-out hide the unread badge and clear the stored user.
                tv_unread_num.setGone(false)
                UserHelper.clearUser()
            }
            "go_page" -> {
                if ("trend" == event.data) {
                    ActivityUtils.finishToActivity(MainActivity::class.java, false)
                    Handler().postDelayed(TabSwitchRunnable(this), 200)
                }
            }
            "USER_EVALUATE" -> {
                Handler().postDelayed(ShowEvaluateDialogRunnable(event), 1000)
            }
            "refresh_userinfo" -> {
                // The event's data must be a UserInfoModel here, or the cast throws.
                val userInfo: UserInfoModel = event.data as UserInfoModel
                if (!userInfo.receiveNoviceBag && CacheUtil["sp_user_sex", -1] == 0) {
                    showNoviceGiftDialog(userInfo)
                }
            }
            "HOME_REFRESH_SUCCESS" -> {
                refreshAnim?.cancel()
                initHandAnim()
            }
            "IS_OPEN_LOG_SHARE" -> {
                if (SampleApplicationLike.isOpenLogShare()) {//是否需要打开日志
                    LogUtil.d("----------------------- 打开日志 -----------------------")
                    SaveLogHelper.startLogcatManager()
                } else {
                    LogUtil.d("----------------------- 关闭日志 -----------------------")
                    // The log path is saved to the cache before logcat capture is stopped.
                    CacheUtil.put("SP_LOG_PATH", SaveLogHelper.getLogPath())
                    SaveLogHelper.stopLogcatManager()
                }
            }
        }
    }

    /**
     * 150 shows "99+" and 5 shows "5"; 0 or a negative count is passed to setGone(false) along
     * with its number.
     */
    private fun updateUnReadCount(count: Int) {
        if (count > 99) {
            tv_unread_num.setGone(true)
            tv_unread_num.text = "99+"
        } else if (count > 0) {
            tv_unread_num.setGone(true)
            tv_unread_num.text = count.toString()
        } else {
            tv_unread_num.setGone(false)
            tv_unread_num.text = count.toString()
        }
    }

    /**
     * 监听通知
     * @param tag String
     */
    @Subscribe
    fun onEvent(tag: String) {
        // Only two tags open screens; any other string is ignored.
        when (tag) {
            "GO_VISIT_ACTIVITY" -> {
                startActivity(Intent(this, VisitActivity::class.java))
            }
            "GO_KEFU_WEBVIEW_ACTIVITY" -> {
                val intent = Intent(this, AgenWebViewActivity::class.java)
                // The receiving web view reads this key exactly as spelled, "requstCode".
                intent.putExtra("requstCode", "kefu_type")
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * 注册消息监听
     * @param isRegistMsg Boolean
     */
    private fun registMsg(isRegistMsg: Boolean) {
    }

    override fun onDestroy() {
        // Unregistering first stops event handlers from running while timers and animators are
        // being torn down.
        EventBus.getDefault().unregister(this)
        // 关闭监听
        registMsg(false)
        appHeartBeatTimer?.cancel()
        mHandTranslationAnimatorSet?.cancel()
        appHeartBeatTimer = null
        mSound?.release()
        mMatchTimer?.cancel()
        mMatchTimer = null
        mFloatWindowTimer?.cancel()
        mFloatWindowTimer = null
        mOnlineTimer?.cancel()
        mOnlineTimer = null
        refreshAnim?.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 16 with RESULT_OK is forwarded to the "mine" fragment.
        if (16 == requestCode && resultCode == Activity.RESULT_OK) {
            meFragment.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * 监听连接断开
     */
    override fun onDisconnected() {
        // Posts "no_network" for other subscribers; this class's own MessageEvent handler has no
        // branch for it.
        var event = MessageEvent("no_network")
        EventBus.getDefault().post(event)
    }

    /**
     * 监听连接上
     * @param type NetworkType
     */
    override fun onConnected(type: NetworkUtils.NetworkType?) {
    }

    override fun onPause() {
        super.onPause()
        // When the app has gone to the background and SampleApplicationLike.mTinkerApplySuccess is
        // true, the process kills itself, so the next launch starts in a new process.
        if (SystemUtil.isBackground(this)) {
            if (SampleApplicationLike.mTinkerApplySuccess) {
                Process.killProcess(Process.myPid())
            }
        }
    }

    private fun showGiftAin(giftModel: GiftModel?) {
        // A null model or an empty effect returns here, which guarantees giftModel is non-null at
        // the !! below.
        if (StringUtils.isEmpty(giftModel?.svgaEffect))
            return
        svga_iv_ani_full.visibility = View.VISIBLE
        SvgaUtils.startAnimatorList(parser, svga_iv_ani_full, giftModel!!.svgaEffect, giftModel.rank)
    }

    /**
     * The sound plays only in the foreground. Starting a player that is not yet prepared throws
     * IllegalStateException, which is caught and printed.
     */
    private fun startSound(): Unit {
        try {
            if (!SystemUtil.isBackground(this))
                mSound?.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * 1000 * 60 * 5 = 300000 ms, five minutes, shared by the match heartbeat timer and the
         * float-button countdown.
         */
        const val FLOAT_WINDOWS_TIME_DURATION = 1000 * 60 * 5
    }
}
