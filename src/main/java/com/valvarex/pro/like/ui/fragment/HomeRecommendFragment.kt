/*
 * Shows a recommended list with a top banner, a floating action button that depends on the cached
 * sex, and a voice-greeting flow, all inside the lazily loaded MVP fragment. The presenter builds
 * the list and reads paging, filters and views back through the contract methods; refreshing goes
 * through the pull-to-refresh layout. EventBus is registered in initView and unregistered in
 * onDestroy, and the events it delivers drive refreshes, like state, statistics and greeting
 * sends. For greetings, the button fetches recordings, downloads them, opens the selection dialog,
 * and a "send_recording" event then queues voice messages, reports the users, refreshes and posts
 * fresh statistics back to this same fragment.
 */
package com.valvarex.pro.like.ui.fragment

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.MessageEvent

import com.google.android.material.appbar.AppBarLayout
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.HomepageBannerAdapter
import com.valvarex.pro.like.base.BaseLazyMvpFragment
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.GreetingHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.model.BannerModel
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.RecordAudioModel
import com.valvarex.pro.like.model.UserStatistical
import com.valvarex.pro.like.mvp.contract.LiveListContact
import com.valvarex.pro.like.mvp.presenter.LiveListPresenter
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.addClickScale
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setInvisiable
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.OneClickRandomChatActivity
import com.valvarex.pro.like.ui.activity.RecordingAudioActivity
import com.valvarex.pro.like.ui.widget.RippleLayout
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.FastLinearSmoothScroller
import com.valvarex.pro.like.utils.FileUtil
import com.valvarex.pro.like.utils.MediaUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.blankj.utilcode.util.LogUtils
import com.valvarex.pro.like.helper.ClickHelper
import com.valvarex.pro.like.helper.JumpHelper

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The unchecked-cast suppression covers the casts of event.data, such as the cast to
 * ArrayList<Int> in onEvent.
 */
@Suppress("UNCHECKED_CAST")
class HomeRecommendFragment : BaseLazyMvpFragment<LiveListContact.LiveListPresenter>(), LiveListContact.LiveListView {
    /**
     * Holds the ripple view from whichever button layout was inflated, so onDestroy can stop its
     * animation.
     */
    private var mCircleWaveView: RippleLayout? = null

    override fun initPresenter(): LiveListContact.LiveListPresenter {
        return LiveListPresenter()
    }

    override fun getFragmentLayoutID() = R.layout.fragment_home_recommend

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter.initAdapterAndRv()
    }

    override fun initData() {

    }

    /**
     * A ViewStub leaves the hierarchy once inflated, so only the first call finds it and returns
     * the new view; every later call returns null, whatever layout is passed.
     */
    private fun inflateLayout(@LayoutRes layoutResource: Int): View? {
        return if (view?.findViewById<ViewStub>(R.id.view_stub) != null) {
            val stub = view?.findViewById<ViewStub>(R.id.view_stub)
            stub?.layoutResource = layoutResource
            val inflated = view?.findViewById<ViewStub>(R.id.view_stub)?.inflate()
            inflated
        } else null
    }

    /**
     * Any voice playback started through MediaUtil stops when the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (MediaUtil.isPlaying()) {
            MediaUtil.stopPlay()
        }
    }

    /**
     * Calls setInvisiable(true) on the progress bar, then after 2000 ms calls setInvisiable(false)
     * and writes greetCount and menOnlineCount with the 人 suffix, e.g. 12 becomes "12人". The views
     * are looked up again inside the delayed block, so nothing is written if the view is gone by
     * then.
     */
    private fun updateUserStatistical(userStatistical: UserStatistical) {
        try {
            val progress = view?.findViewById<android.view.View>(R.id.layout_user_top)?.findViewById<ProgressBar>(R.id.progress)
            if (progress != null) {
                progress.setInvisiable(true)
            }
            Handler().postDelayed({
                view?.findViewById<android.view.View>(R.id.layout_user_top)?.findViewById<ProgressBar>(R.id.progress)?.setInvisiable(false)
                view?.findViewById<android.view.View>(R.id.layout_user_top)?.findViewById<TextView>(R.id.tv_greeting)?.setText("${userStatistical.greetCount}人")
                view?.findViewById<android.view.View>(R.id.layout_user_top)?.findViewById<TextView>(R.id.tv_online)?.setText("${userStatistical.menOnlineCount}人")
            }, 2000)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Loading starts through autoRefresh, so it goes through whatever refresh listener is attached
     * to srl rather than calling the presenter directly.
     */
    override fun lazyLoadData() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
    }

    /**
     * Created on first use in showSelectRecordingDialog and reused afterwards, so the add and
     * visibility checks there apply to a single instance.
     */
    private var mSelectRecordingDialog: SelectRecordingDialogFragment? = null
    /**
     * Holds the records from the last successful fetch; it is cleared only when the response
     * reports success.
     */
    val mList = arrayListOf<RecordAudioModel>()

    /**
     * 获取录音列表
     */
    private fun getRecordAudioListData() {
        // Always asks for page 1 with 20 items and status "1"; current is sent as a number, the
        // others as strings.
        val params = hashMapOf<String, Any>()
        params["current"] = 1
        params["size"] = "20"
        params["status"] = "1"
        NetClient.api.getRecordAudioPage(params)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel<RecordAudioModel>>>(activity) {
                    override fun success(data: RestResult<BasePageModel<RecordAudioModel>>) {
                        // Success with no records prompts the user to record, success with records
                        // downloads them and opens the dialog, and any other result shows the
                        // server message.
                        if (data.isSuccess) {
                            mList.clear()
                            if (data.data?.records.isNullOrEmpty()) {
                                //什么都没有是否现在录音并进行审核
                                DialogUtil.showSingleTitleContentCanCloseDialog(activity!!,
                                        getString(R.string.notice),
                                        "您还没有可以使用的录音，是否现在录音并审核？",
                                        "前去录音") {
                                    startActivity(Intent(this@HomeRecommendFragment.context!!, RecordingAudioActivity::class.java))
                                }
                            } else {
                                // Results replace the previous list, since this request always
                                // asks for page 1.
                                mList.addAll(data.data!!.records)
                                // Downloads run on background threads, and the dialog opens at
                                // once without waiting for them to finish.
                                downRecordFile(mList)
                                showSelectRecordingDialog()
                            }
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
     * Starts one thread per record, so three records mean three parallel downloads. Each file is
     * saved as audioUrl followed by "amr" with no dot. The send path reads
     * DEFAULT_AUDIO_PATH/<content>amr, so the names match only when the event content is the
     * record's audioUrl. Errors are only logged, and nothing reports completion.
     */
    internal fun downRecordFile(recordAudioList: List<RecordAudioModel>) {
        for (recordAudioModel in recordAudioList) {
            object : Thread() {
                override fun run() {
                    super.run()
                    try {
                        FileUtil.downloadFile(Constants.QINIU_PRE_URL + recordAudioModel.audioUrl, Constants.DEFAULT_AUDIO_PATH, recordAudioModel.audioUrl + "amr")
                    } catch (e: Exception) {
                        LogUtils.e(e.message)
                    }
                }
            }.start()
        }
    }

    /**
     * Locks on the fragment and shows the dialog only if it is not already added, visible or being
     * removed, so repeated taps do not stack dialogs. Showing after the activity saved its state
     * throws IllegalStateException, which is only printed.
     */
    internal fun showSelectRecordingDialog() {
        synchronized(this) {
            if (mSelectRecordingDialog == null) {
                mSelectRecordingDialog = SelectRecordingDialogFragment.newInstance()
            }
            val dialog = mSelectRecordingDialog!!
            if (dialog.isVisible || dialog.isAdded) {
                return
            }

            if (dialog.isVisible) {
                return
            }

            if (dialog.isRemoving) {
                return
            }

            try {
                val fragmentManager = activity!!.supportFragmentManager
                dialog.show(fragmentManager, null)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 获取顶部轮播图的数据
     */
    private fun loadBanner() {
        // Sex 0 picks the first banner key; any other value, including the -1 default, picks the
        // second.
        val position = if (getSex() == 0) "banner_type_index_0" else "banner_type_index_1";
        NetClient.api
                .getBanner(position)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<List<BannerModel>>>() {
                    override fun success(data: RestResult<List<BannerModel>>) {
                        // A successful response with null data is handled like a failure and shows
                        // the message.
                        if (data.isSuccess && data.data != null) {
                            setBanner(data.data!!)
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
     * For an empty list only setGone(false) is called. The adapter, gallery effect, click listener
     * and autoplay are set only when there are items, and setGone(true) is called then.
     */
    private fun setBanner(list: List<BannerModel>) {

        var bannerList = mutableListOf<BannerModel>()
        if (list.isNullOrEmpty()) {
            bannerList.add(BannerModel())
            view?.findViewById<Banner>(R.id.banner_view)?.setGone(false)
        } else {
            view?.findViewById<Banner>(R.id.banner_view)?.setGone(true)
            bannerList.addAll(list)
            val adapter = HomepageBannerAdapter(bannerList)
            view?.findViewById<Banner>(R.id.banner_view)?.setAdapter(adapter)
            view?.findViewById<Banner>(R.id.banner_view)?.setBannerGalleryEffect(8, 8)
            view?.findViewById<Banner>(R.id.banner_view)?.setOnBannerListener(object : OnBannerListener<Any> {
                override fun OnBannerClick(ob: Any?, i: Int) {
                    ClickHelper.click {
                        // The click relies on every banner item being a BannerModel, as the
                        // adapter is built from a list of them.
                        val bannerModel = ob as BannerModel
                        JumpHelper.jump(context!!, bannerModel.linkType, bannerModel.title, bannerModel.linkUrl)
                    }
                }

            })
            view?.findViewById<Banner>(R.id.banner_view)?.start()
        }

    }

    /**
     * Page state lives in mPage, which getField sends as "current".
     */
    override fun setPage(page: Int) {
        mPage = page
    }

    override fun getPage(): Int {
        return mPage
    }

    /**
     * Returns the cached "sp_user_sex" value, or -1 when nothing is stored.
     */
    override fun getSex(): Int {
        return CacheUtil.get("sp_user_sex", -1)
    }

    /**
     * Requests the other sex: cached 0 sends "1", while 1 or the -1 default sends "0". With no
     * location, latitude, longitude and cityCode fall back to 0 and city to "", so on page 2 with
     * no location the map carries current=2, size=20 and zeros.
     */
    override fun getField(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        if (getSex() == 0) {
            map["sex"] = "1"
        } else {
            map["sex"] = "0"
        }
        map["type"] = "0"
        map["connectModeDictCode"] = CacheUtil.get("sp_live_filter_connect", "")
        map["latitude"] = SampleApplicationLike.mLocation?.latitude ?: 0
        map["longitude"] = SampleApplicationLike.mLocation?.longitude ?: 0
        map["cityCode"] = SampleApplicationLike.mLocation?.cityCode ?: 0
        map["city"] = SampleApplicationLike.mLocation?.city ?: ""
        map["current"] = mPage
        map["size"] = 20
        return map
    }

    /**
     * 获取在线人数
     */
    private fun getOnlineNum() {
        // The result is posted on EventBus instead of being applied here; this fragment's own
        // onEvent receives "UPDATE_USER_STATISTICAL" and calls updateUserStatistical. Failures are
        // ignored.
        NetClient.api.getOnlineNum()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<UserStatistical>>() {
                    override fun success(data: RestResult<UserStatistical>) {
                        if (data.isSuccessV2 && data.data != null) {
                            val event = MessageEvent("UPDATE_USER_STATISTICAL")
                            event.data = data.data
                            EventBus.getDefault().post(event)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {

                    }
                })
    }

    /**
     * The button runs only when the flag actually changes, in either direction. Since the stub can
     * be inflated once, a later change inflates nothing new.
     */
    override fun setHasLoaded(hasload: Boolean) {
        if (mHasLoaded != hasload) {
            mHasLoaded = hasload
            showBottomButton()
        }
    }

    /**
     * Sex 1 hides layout_user_top and inflates the greeting button; any other value inflates the
     * chat button instead. The ripple animation starts only if inflation returned a view.
     */
    private fun showBottomButton() {
        if (getSex() == 1) {
            view?.findViewById<android.view.View>(R.id.layout_user_top)?.setGone(true)
            val inflateLayout = inflateLayout(R.layout.layout_button_greeting)
            if (inflateLayout != null) {
                inflateLayout.findViewById<android.view.View>(R.id.btn_greeting).addClickScale()
                inflateLayout.findViewById<android.view.View>(R.id.btn_greeting).setOnLoginClickDelay {
                    // A user who is not authenticated and has sex 1 gets the authentication
                    // dialog; everyone else goes on to fetch their recordings.
                    if (!UserHelper.isAuthentication() && UserHelper.getUserInfo()?.sex == 1) {
                        DialogUtil.showUnAuthenticationDialogCancelable(activity!!) {}
                    } else {
                        getRecordAudioListData()
                    }
                }
                mCircleWaveView = inflateLayout.findViewById(R.id.cwv_wave)
                mCircleWaveView?.startRippleAnimation()
            }
        } else {
            val inflateLayout = inflateLayout(R.layout.layout_button_chat)
            if (inflateLayout != null) {
                inflateLayout.findViewById<android.view.View>(R.id.btn_chat).addClickScale()
                inflateLayout.findViewById<android.view.View>(R.id.btn_chat).setOnLoginClickDelay {
                    AnkoInternals.internalStartActivity(requireActivity(), OneClickRandomChatActivity::class.java, emptyArray())
                }
                mCircleWaveView = inflateLayout.findViewById(R.id.cwv_wave)
                mCircleWaveView?.startRippleAnimation()
            }
        }
    }

    /**
     * Force-unwrapped: it throws if called while the fragment has no view.
     */
    override fun getRv(): RecyclerView {
        return view?.findViewById<RecyclerView>(R.id.rv)!!
    }

    /**
     * Force-unwrapped in the same way as getRv.
     */
    override fun getSrl(): SmartRefreshLayout {
        return view?.findViewById<SmartRefreshLayout>(R.id.srl)!!
    }

    /**
     * Only the banner is loaded here, alongside the list.
     */
    override fun loadOtherData() {
        loadBanner()
    }

    /**
     * Events are routed by their type string; "focus_user" and "anim_finish" are accepted but do
     * nothing.
     */
    @Subscribe
    @Throws(InterruptedException::class)
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "focus_user" -> {

            }
            "anim_finish" -> {

            }
            "send_recording" -> {
                //发件箱
                mSelectRecordingDialog!!.dismiss()
                // The dialog is dismissed before the empty check, so it closes even when no user
                // was selected.
                val selectIds = event.data as ArrayList<Int>
                if (selectIds.isEmpty()) {
                    Toast.makeText(activity, "当前没有一键招呼的嘉宾", Toast.LENGTH_LONG).show()
                    return
                } else {
                    var strUserIds = ""
                    // Sends are staggered. For three ids they are posted at 0, 200 and 400 ms,
                    // sendDelay ends at 600, and the refresh below runs at 2100 ms.
                    var sendDelay = 0L
                    for (toUserId in selectIds) {
                        val file = File("${Constants.DEFAULT_AUDIO_PATH}/${event.content}amr")
                        val chatMessage = ChatMessage()
                        chatMessage.path = "${Constants.DEFAULT_AUDIO_PATH}/${event.content}amr"
                        chatMessage.targetId = toUserId.toString()
                        chatMessage.messageType = "msg_voice"
                        // The duration is divided with integer division, so 4500 becomes 4.
                        chatMessage.duration = (event.duration.toLong() / 1000).toInt()
                        //发送语音文件
                        Handler().postDelayed({
                            GreetingHelper.sendMessage(chatMessage)
                        }, sendDelay)
                        //每条发送之间暂停 200 毫秒
                        sendDelay += 200
                        // Builds a comma-joined id list such as "5,8,13," and trims the trailing
                        // comma below.
                        strUserIds += "${toUserId},"
                    }
                    if (strUserIds.endsWith(",")) {
                        strUserIds = strUserIds.substring(0, strUserIds.length - 1)
                    }
                    if (!TextUtils.isEmpty(strUserIds)) {
                        NetClient.api.alreadyFateTodayUser(strUserIds)
                                .compose(NetworkScheduler.compose())
                                .bindToLifecycle(this)
                                .subscribe(object : NetResponse<RestResult<Any>>() {
                                    override fun success(data: RestResult<Any>) {
                                        if (data.isSuccessV2) {

                                        }
                                    }

                                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                                        toast(errorModel.message)
                                    }
                                })
                    }
                    // Shown as soon as the sends are scheduled, before any message has actually
                    // gone out.
                    Toast.makeText(activity, "已发送", Toast.LENGTH_LONG).show()
                    // The list refresh and the online count wait 1500 ms after the last send has
                    // been scheduled.
                    Handler().postDelayed({
                        refresh()
                        getOnlineNum()
                    }, 1500 + sendDelay)
                }
            }
            "UPDATE_HOME_PAGE_LIKE_STATUS" -> {
                // Expects a Boolean in event.data; any other type throws ClassCastException.
                presenter.refreshLikeData(event.data as Boolean)
            }
            "refresh_list" -> {
                view?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
            }
            "live_filter_change" -> {
                // Filter changes refresh only once loading has happened, leaving the first load to
                // the lazy-load path.
                if (mHasLoaded) {
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
                }
            }
            "update_recommend" -> {
                view?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
            }
            "UPDATE_USER_STATISTICAL" -> {
                updateUserStatistical(event.data as UserStatistical)
            }
        }
    }

    /**
     * Matches the registration in initView and stops the ripple started by showBottomButton.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCircleWaveView?.stopRippleAnimation()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 滚动到顶部
     */
    fun scrollToTop() {
        // Scrolls the list to position 0 with the smooth scroller and expands the app bar, so the
        // banner comes back into view too.
        val fastLinearSmoothScroller = FastLinearSmoothScroller(context)
        fastLinearSmoothScroller.targetPosition = 0
        view?.findViewById<RecyclerView>(R.id.rv)?.layoutManager?.startSmoothScroll(fastLinearSmoothScroller)
        view?.findViewById<AppBarLayout>(R.id.app_bar_layout)?.setExpanded(true)
    }

    /**
     * 重新加载
     */
    fun refresh() {
        // Scrolls to the top before refreshing, so the refresh header and the new first page are
        // shown together.
        scrollToTop()
        view?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
    }

}
