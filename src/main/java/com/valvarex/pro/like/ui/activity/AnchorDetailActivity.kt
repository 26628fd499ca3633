/*
 * Shows one anchor's profile page: a square photo banner, a basic-info grid, a short trend list,
 * follow, chat and call buttons, a paid weChatCode section and an optional voice intro. onCreate
 * wires the views and adapters once. Each onResume calls loadAnchorInfo; its success path runs
 * bindData and its onComplete then runs loadDynamicData, so the page is rebuilt on every return.
 * mUserDetailBean holds the last bound detail, and most click handlers do nothing until it is set.
 * Trend likes and comments are edited in place in mAdapter's data, driven by EventBus events and
 * by the reply dialog through mCommentConfig.
 */
package com.valvarex.pro.like.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.BannerAdapter
import com.valvarex.pro.like.adapter.TrendAdapter
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.AnchorHelper
import com.valvarex.pro.like.helper.AppBarStateChangeListener
import com.valvarex.pro.like.helper.CallHelper
import com.valvarex.pro.like.helper.TrendHandleHelper
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BannerModel
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.BottomListModel
import com.valvarex.pro.like.model.CommentConfig
import com.valvarex.pro.like.model.DetailBasicInfoModel
import com.valvarex.pro.like.model.FavoriteItem
import com.valvarex.pro.like.model.ReplyUser
import com.valvarex.pro.like.model.TrendCommentModel
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.model.UserDetailBean
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.addClickScale
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.InputReplyMsgDialog
import com.valvarex.pro.like.utils.ClipboardUtil
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.MediaUtil
import com.valvarex.pro.like.utils.TimeUtil
import com.valvarex.pro.like.utils.ToastUtil
import com.valvarex.pro.like.utils.UmengStatistical
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.android.synthetic.main.activity_anchor_detail2.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements OnTextSendListener so InputReplyMsgDialog hands the typed text back through
 * onTextSend.
 */
class AnchorDetailActivity : BaseActivity(), InputReplyMsgDialog.OnTextSendListener {
    /**
     * Created lazily by updateEditTextBodyVisible and reused for every later reply.
     */
    private var mInputReplyMsgDialog: InputReplyMsgDialog? = null
    /**
     * Last detail bound by bindData; it is null until the first detail request succeeds, and
     * handlers check it before acting.
     */
    var mUserDetailBean: UserDetailBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_detail2)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar)
        // Paired with unregister in onDestroy; without it the @Subscribe onEvent never receives
        // the guard avatar, trend like or follow events.
        EventBus.getDefault().register(this)
        // Order matters: initView creates mAdapter and initData creates mBasicInfoAdapter, both
        // lateinit and both used after loadAnchorInfo, which only starts in onResume after
        // onCreate returns.
        initView()
        initData()
        initListener()
    }

    /**
     * Kept in a field so onDestroy can cancel the running set.
     */
    private var mFloatAnimatorSet: AnimatorSet? = null
    /**
     * Both star animators repeat forever, so they are stored to be cancelled on a rebind and in
     * onDestroy.
     */
    private var mStarAnimator1: ValueAnimator? = null
    private var mStarAnimator2: ValueAnimator? = null
    /**
     * Called from bindData each time an anchor with canBuyWechat is bound, so it runs again on
     * every resume.
     */
    private fun startAnim() {
        tv_get_wechat_now.setGone(true)
        starAnim()
        floatAnim(tv_get_wechat_now)
    }

    private fun starAnim() {
        // Cancelling the previous pair first keeps repeated binds from stacking infinite animators
        // on the same views.
        mStarAnimator1?.cancel()
        mStarAnimator2?.cancel()
        mStarAnimator1 = ObjectAnimator.ofFloat(
            iv_get_wechat_star1,
            View.ALPHA.name, 0F, 1F
        ) as ValueAnimator
        // Alpha goes from 0 to 1 over 1000 ms and reverses forever, so the first star pulses once
        // every two seconds.
        mStarAnimator1!!.run {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
        // Starts at full alpha and uses a 1500 ms period, so the two stars drift in and out of
        // step instead of mirroring each other.
        mStarAnimator2 = ObjectAnimator.ofFloat(
            iv_get_wechat_star2,
            View.ALPHA.name,
            1F,
            0F
        ) as ValueAnimator
        mStarAnimator2!!.run {
            duration = 1500L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    /**
     * Fades target in over 2000 ms while moving it between -3 and 3 px on Y. Both animations play
     * together after a 200 ms delay, and FloatAnimListener receives the set's lifecycle callbacks
     * for the same target.
     */
    private fun floatAnim(target: View) {
        // Alpha is forced to 0 so the fade starts from invisible, even on a repeat call.
        target.alpha = 0f
        val animatorSet = mutableListOf<Animator>()
        val alpha = ObjectAnimator.ofFloat(target, View.ALPHA.name, 1F)
        alpha.duration = 2000L
        animatorSet.add(alpha)
        val translation = ObjectAnimator.ofFloat(
            target,
            View.TRANSLATION_Y.name,
            -3f, 3f, -3f
        )
        translation.duration = 2000L
        translation.repeatCount = ObjectAnimator.REVERSE
        translation.repeatMode = ValueAnimator.REVERSE
        animatorSet.add(translation)
        // A fresh set replaces the stored one, and only the newest set is the one onDestroy
        // cancels.
        mFloatAnimatorSet = AnimatorSet()
        mFloatAnimatorSet!!.addListener(FloatAnimListener(target))
        mFloatAnimatorSet!!.playTogether(animatorSet)
        mFloatAnimatorSet!!.startDelay = 200
        mFloatAnimatorSet!!.start()
    }

    /**
     * Offers delete when the trend's userId equals UserHelper.getUserId() and report otherwise,
     * anchored below clickView.
     */
    fun showMorePop(
        clickView: View,
        bean: TrendModel
    ) {
        val pop = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val view: View
        if (bean.userId == UserHelper.getUserId()) {
            view = View.inflate(
                this, R.layout.pop_trend_me, null
            )
            view.findViewById<View>(R.id.layout_delete)
                .setOnClickListener {
                    deleteTrend(bean)
                    pop.dismiss()
                }
        } else {
            view = View.inflate(
                this, R.layout.pop_trend_other, null
            )
            view.findViewById<View>(R.id.layout_report)
                .setOnClickListener {
                    reportTrend(bean)
                    pop.dismiss()
                }
        }
        pop.contentView = view
        // The background drawable plus isOutsideTouchable and isFocusable let a tap outside or the
        // back key dismiss the popup; each option also dismisses it after starting its action.
        pop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAsDropDown(clickView)
    }

    /**
     * TrendHandleHelper.delete reports success through the callback. Only then is the trend
     * removed from the adapter, at its current index in mList, which is the adapter's backing
     * list.
     */
    private fun deleteTrend(bean: TrendModel) {
        TrendHandleHelper.delete(
            this, bean
        ) { success ->
            if (success) {
                val position = mList.indexOf(bean)
                mAdapter.remove(position)
            }
        }
    }

    private fun reportTrend(bean: TrendModel) {
        TrendHandleHelper.report(
            this, bean,
            ReportTrendCallback
        )
    }


    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * Anchor id from the "id" extra, blank when the extra is missing because of orEmpty. It is the
     * key for the detail request, the trend list request and the guard list screen.
     */
    private var mId = ""
    private var mUserName = ""
    /**
     * Reads the extras, shows the passed name until the detail request returns nickName, and binds
     * the trend list.
     */
    private fun initView() {
        mId = intent.getStringExtra("id").orEmpty()
        mUserName = intent.getStringExtra("name").orEmpty()
        tv_username.text = mUserName
        // When the current user is an anchor whose anchorId string equals mId, the chat layout and
        // both call layouts are given setGone(false).
        if (SampleApplicationLike.mCurrentUser != null
            && SampleApplicationLike.mCurrentUser!!.isAnchor
            && mId == SampleApplicationLike.mCurrentUser!!
                .anchorId.toString()
        ) {
            layout_chat.setGone(false)
            layout_call_voice.setGone(false)
            layout_call_video.setGone(false)
        }
        // The cast assumes rv_dynamic's layout manager is set in the layout resource as a
        // LinearLayoutManager.
        mLayoutManager = rv_dynamic.layoutManager as LinearLayoutManager
        initRecyclerView(rv_dynamic)
    }

    /**
     * mAdapter wraps mList directly, so trend data reaches the screen by clearing or filling mList
     * and then notifying the adapter.
     */
    private fun initRecyclerView(rv: RecyclerView) {
        mAdapter = TrendAdapter(mList)
        mAdapter.run {
            onItemChildClickListener = ItemChildClickListener(this@AnchorDetailActivity)
            setOnItemStateChangedListener(ItemStateChangedListener(this@AnchorDetailActivity))
            bindToRecyclerView(rv)
        }
    }

    /**
     * Sets up every click handler plus the app bar collapse styling; most handlers do nothing
     * until bindData has set mUserDetailBean.
     */
    private fun initListener() {
        tv_get_wechat.addClickScale()
        iv_like.addClickScale()
        btn_chat.addClickScale()
        btn_call_voice.addClickScale()
        btn_call_video.addClickScale()
        // The guardian avatar opens the guard list only when isShowGuard is true and shows a toast
        // otherwise; before data arrives it does nothing.
        iv_guardian_avatar.setOnClickListener {
            if (mUserDetailBean != null) {
                if (mUserDetailBean!!.isShowGuard) {
                    GuardListActivity.startActivity(this
                        , mId, mUserDetailBean!!.guard?.maleUserId)
                } else {
                    ToastUtil.toastShort(this,
                        getString(R.string.she_did_not_opened_the_guardian_list))
                }
            }
        }
        layout_back.setOnClickListener { finish() }
        // FollowCompleteCallback gets the raw result before refreshFollowData updates the icon,
        // the events and the toasts.
        iv_like.setOnClickDelay { follow(FollowCompleteCallback) }
        layout_detail.setOnLoginClickDelay {
            if (mUserDetailBean != null) {
                showMoreDialog(mUserDetailBean!!)
            }
        }
        layout_dynamic.setOnLoginClickDelay {
            if (mUserDetailBean != null) {
                TrendsListActivity.startActivity(this
                    , 5, mUserDetailBean!!.id.toString()
                    , mUserDetailBean!!.nickName)
            }
        }
        btn_chat.setOnLoginClickDelay {
            // Chat, voice and video share this gate. An unauthenticated user whose sex is 1 gets a
            // cancelable dialog and the action stops; any other user goes on, provided the detail
            // has loaded.
            if (!UserHelper.isAuthentication()) {
                if (UserHelper.getUserInfo() != null && UserHelper
                        .getUserInfo()!!.sex == 1
                ) {
                    DialogUtil.showUnAuthenticationDialogCancelable(this, ChatUnAuthCallback)
                    return@setOnLoginClickDelay
                }
            }
            if (mUserDetailBean != null) {
                ActivityBuilder.startChatActivity(this, mUserDetailBean!!.id.toString())
            }
        }
        btn_call_voice.setOnLoginClickDelay {
            if (!UserHelper.isAuthentication()) {
                if (UserHelper.getUserInfo() != null && UserHelper
                        .getUserInfo()!!.sex == 1
                ) {
                    DialogUtil.showUnAuthenticationDialogCancelable(this, VoiceUnAuthCallback)
                    return@setOnLoginClickDelay
                }
            }
            if (mUserDetailBean != null) {
                CallHelper.callByAudio(
                    this,
                    mUserDetailBean!!.id.toString(), true
                )
            }
        }
        btn_call_video.setOnLoginClickDelay {
            if (!UserHelper.isAuthentication()) {
                if (UserHelper.getUserInfo() != null && UserHelper
                        .getUserInfo()!!.sex == 1
                ) {
                    DialogUtil.showUnAuthenticationDialogCancelable(this, VideoUnAuthCallback)
                    return@setOnLoginClickDelay
                }
            }
            if (mUserDetailBean != null) {
                CallHelper.callByVideo(
                    this,
                    mUserDetailBean!!.id.toString(), true
                )
            }
        }

        tv_get_wechat.setOnLoginClickDelay(WeChatClickCallback(this))
        tv_copy_account.setOnClickDelay {
            // Copies only when a weChatCode has been bound; AppContext.context is passed as the
            // clipboard context.
            if (mUserDetailBean != null && mUserDetailBean!!.weChatCode != null) {
                ClipboardUtil.clipboardCopyText(AppContext.context, mUserDetailBean!!.weChatCode)
            }
        }

        // Restyles the header with the collapse state. EXPANDED gives translucent button
        // backgrounds, white icons and light status bar text; COLLAPSED drops the backgrounds,
        // tints the icons black, shows the toolbar name and switches to dark status bar text.
        app_bar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: State?
            ) {
                if (state === State.EXPANDED) {
                    //展开状态
                    layout_back.setBackgroundResource(R.drawable.shape_right_25_translucent)
                    layout_detail
                        .setBackgroundResource(R.drawable.shape_25_gray)
                    layout_back?.drawable?.setTint(Color.WHITE)
                    layout_detail?.drawable?.setTint(Color.WHITE)
                    tv_username1.alpha = 0f
                    // The guardian container is restored only for a profile bound with sex true,
                    // matching bindData's setGone(data.sex).
                    if (mUserDetailBean != null && mUserSex) {
                        cl_guardian_container.setGone(true)
                    }
                    BarUtils.setStatusBarLightMode(window, false)
                } else if (state === State.COLLAPSED) {
                    //折叠状态
                    layout_back.setBackgroundResource(0)
                    layout_detail.setBackgroundResource(0)
                    layout_back?.drawable?.setTint(Color.BLACK)
                    layout_detail?.drawable?.setTint(Color.BLACK)
                    tv_username1.alpha = 1f
                    // Uses INVISIBLE rather than a setGone call, which marks that the collapsed
                    // state hid the container; the intermediate branch below checks for it.
                    cl_guardian_container.visibility = View.INVISIBLE
                    BarUtils.setStatusBarLightMode(window, true)
                } else {
                    //中间状态
                    if (cl_guardian_container
                            .visibility == View.INVISIBLE) {
                        // When the bar leaves the collapsed state, an INVISIBLE container is
                        // handed back to setGone(true) under the same sex condition, so it returns
                        // before the bar fully expands.
                        if (mUserDetailBean != null && mUserSex) {
                            cl_guardian_container.setGone(true)
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Posts ClipboardDataRunnable with an empty code; beyWeChat posts it again with the bought
        // code.
        getClipboardData("")

        // Reloaded on every resume so isLiked, weChatCode, isBlock and the other fields reflect
        // changes made on other screens.
        loadAnchorInfo()
    }

    /**
     * The runnable is posted to the decor view, so it runs later on the UI thread instead of
     * inside the caller; a throw from post itself is caught and printed.
     */
    private fun getClipboardData(wechatCode: String?) {
        try {
            window.decorView.post(ClipboardDataRunnable(wechatCode))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }


    /**
     * Buys the anchor's code for the given position through AnchorHelper, and only when a user is
     * signed in.
     */
    fun beyWeChat(position: Int) {
        if (SampleApplicationLike.mCurrentUser != null) {
            // On success the bought code in it.data is shown and passed to the clipboard runnable.
            // Code 60024 opens the insufficient balance dialog, and any other failure toasts the
            // server message.
            AnchorHelper.beyWeChat(
                this,
                position
            ) { it ->
                if (it.isSuccess) {
                    UmengStatistical.payByWechat(this)
                    tv_wechat_id.text =
                        getString(R.string.format_wechat_id, it.data.toString())
                    tv_copy_account.setGone(true)
                    group_get_wechat.setGone(false)
                    getClipboardData(it.data.toString())
                    getString(R.string.buy_wechat_success).toast()
                } else if (it.code != 60024) {
                    it.message.toast()
                } else {
                    //余额不足
                    showInsufficientBalanceDialog()
                }
            }
        }
    }

    /**
     * The dialog's confirm action opens the recharge screen.
     */
    private fun showInsufficientBalanceDialog() {
        DialogUtil.showSingleTitleContentDialogCancelable(
            this,
            getString(R.string.insufficient_balance),
            getString(R.string.insufficient_balance_notification),
            getString(R.string.go_charge),
        ) {
            ActivityBuilder.startRechargeActivity(
                this
            )
        }
    }

    /**
     * Ignores the text when updateEditTextBodyVisible set no CommentConfig, because without one
     * there is no target trend position.
     */
    override fun onTextSend(msg: String) {
        val curConfig = mCommentConfig ?: return
        addComment(msg, curConfig)
    }

    /**
     * The helper's callback reports whether the state changed and the new liked value; both go to
     * complete first and then to refreshFollowData.
     */
    private fun follow(complete: (complete: Boolean, status: Boolean) -> Unit) {
        if (mUserDetailBean != null) {
            AnchorHelper.followOrCancelAnchor(
                mUserDetailBean!!.id.toString()
            ) { isStatusChange, isLiked ->
                complete(isStatusChange, isLiked)
                refreshFollowData(isStatusChange, isLiked)
            }
        }
    }

    /**
     * Broadcasts the new like state, stores it on mUserDetailBean, redraws the icon and posts a
     * sticky LIKE_STATE_CHANGE. A toast appears only when complete is true, with one text for
     * liked and another for unliked.
     */
    private fun refreshFollowData(complete: Boolean, status: Boolean) {
        EventBusUtil.sendEvent(MessageEvent("UPDATE_HOME_PAGE_LIKE_STATUS", status))
        mUserDetailBean?.isLiked = status

        refreshFollow()
        EventBusUtil.sendStickyEvent(MessageEvent("LIKE_STATE_CHANGE"))
        if (complete && status) {
            "您已喜欢TA，可在“我的-我喜欢的”查看".toast()
        } else if (complete && !status) {
            "您已取消喜欢TA".toast()
        }
    }

    /**
     * Builds only the basic-info grid adapter here; its rows arrive through bindData.
     */
    private fun initData() {
        initAdapter()
    }

    /**
     * Fetches the first page of the anchor's trends with a size of 3, so the page previews at most
     * three; the full list opens from layout_dynamic.
     */
    private fun loadDynamicData() {
        var params = mutableMapOf<String, Any>()
        params["current"] = 1
        params["size"] = 3
        params["anchorId"] = mId
        NetClient.api.getAnchorTrendList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<TrendModel>>>() {
                override fun success(result: RestResult<BasePageModel<TrendModel>>) {
                    if (result.isSuccess) {
                        // An empty or missing page hides the trend section and sets an empty view
                        // on mAdapter.
                        if (result.data?.records.isNullOrEmpty()) {
                            layout_dynamic.visibility = View.GONE
                            UiHelper.setEmptyView(this@AnchorDetailActivity, mAdapter, "暂无动态")
                        } else {
                            // Clear followed by addAll replaces the previous preview, so reloads
                            // on resume do not duplicate trends.
                            mList.clear()
                            mList.addAll(result.data!!.records)
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        // A 403 result sets a not-logged-in empty view instead of showing a toast.
                        if (result.code == 403) {
                            UiHelper.setEmptyView(this@AnchorDetailActivity,  mAdapter, getString(R.string.not_login))
                        } else {
                            result.message.toast()
                        }
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                override fun end() {
                }
            })
    }

    private fun addPraisesCommentData(result: RestResult<BasePageModel<TrendModel>>) {
        result.data?.records?.forEachIndexed { index, trendModel ->
            if (0 == index) {
                trendModel.favorite = arrayListOf(
                    FavoriteItem("0", "UserA"),
                    FavoriteItem("1", "UserB"),
                    FavoriteItem("2", "UserC"),
                    FavoriteItem("3", "UserD"),
                    FavoriteItem("4", "UserE")
                )
                trendModel.comments = arrayListOf(
                    TrendCommentModel(
                        content = "最近还好不？看你的动态最近出去玩挺多的。有空语音聊聊？",
                        id = "${mCommentId++}",
                        userId = "123",
                        userName = "UserA",
                        replyUserId = "",
                        replyUserName = ""
                    ),
                    TrendCommentModel(
                        content = "好啊。",
                        id = "${mCommentId++}",
                        userId = "1234",
                        userName = "UserF",
                        replyUserId = "123",
                        replyUserName = "UserA"
                    )
                )
            }
        }
    }

    private var mUserSex = false
    private fun initAdapter() {
        rv_basic_info.layoutManager = GridLayoutManager(this, 2)
        mBasicInfoAdapter = object :
            BaseQuickAdapter<DetailBasicInfoModel, BaseViewHolder>(
                R.layout.item_detail_basic_info,
                mBasicInfoList
            ) {
            override fun convert(helper: BaseViewHolder, data: DetailBasicInfoModel?) {
                helper.setText(R.id.tv_label, data?.label)
                helper.setText(R.id.tv_value, data?.value)
            }
        }
        mBasicInfoAdapter.setOnItemChildClickListener(BasicInfoChildClickListener)
        rv_basic_info.adapter = mBasicInfoAdapter
    }

    /**
     * Requests the anchor detail for mId. A successful non-null result goes to bindData, and
     * anything else toasts the message.
     */
    private fun loadAnchorInfo() {
        NetClient.api.getUserDetail(mId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<UserDetailBean>>() {
                override fun success(result: RestResult<UserDetailBean>) {
                    if (result.isSuccess && result.data != null) {
                        bindData(result.data!!)
                    } else {
                        result.message.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                // The trend request is chained here so it runs after bindData has made
                // layout_dynamic visible. Under the Rx contract onComplete does not follow an
                // error, so a failed detail request also skips the trend list.
                override fun onComplete() {
                    super.onComplete()
                    loadDynamicData()
                }
            })
    }

    /**
     * Rebuilds the whole header from one detail: guardian, paid code section, banner, counters,
     * basic-info grid, voice intro, declaration and follow icon. It runs on each resume, so each
     * list it fills is cleared first.
     */
    private fun bindData(data: UserDetailBean) {
        mUserDetailBean = data
        mUserSex = data.sex
        // Cleared because bindData runs again on each resume and would otherwise append duplicate
        // rows.
        mBasicInfoList.clear()
        cl_guardian_container.setGone( data.sex)

        if (data.isShowGuard) data.guard?.let { iv_guardian_avatar.loadAvatar(it.avatar) }

        // The paid code section is handled only when data.sex is true; showWeChatCode decides
        // which setGone value cl_get_wechat receives.
        if (data.sex) {
            if (data.showWeChatCode) {
                cl_get_wechat.setGone(true)
                // With canBuyWechat, the button animates and shows either the bought code with a
                // copy link or a masked code with the price. Otherwise the lock text asks the user
                // to spend buyWechatPremiseNum first, and both the code and the price stay masked.
                if (data.canBuyWechat) {
                    startAnim()
                    layout_lock.setGone(false)
                    // These are complementary toggles: a non-empty weChatCode goes to the copy
                    // link, and an empty one goes to the buy group.
                    tv_copy_account.setGone(!data.weChatCode.isNullOrEmpty())
                    group_get_wechat.setGone(data.weChatCode.isNullOrEmpty())
                    tv_wechat_id.text = getString(
                        R.string.format_wechat_id, if (!data.weChatCode.isNullOrEmpty()) data.weChatCode else "******"
                    )
                    tv_get_wechat.text =
                        getString(R.string.format_wechat_price, data.weChatCodePrice)
                } else {
                    layout_lock.setGone(true)
                    tv_lock_text.text = "消费" + data.buyWechatPremiseNum + "钻石，解锁购买心仪TA的微信"
                    tv_get_wechat.text = "***钻石"
                    tv_wechat_id.text = getString(R.string.format_wechat_id, "******")
                }
            } else {
                cl_get_wechat.setGone(false)
            }
        }

        // Adds the underline flag to the existing paint flags instead of replacing them.
        tv_copy_account.paint.flags = tv_copy_account.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        tv_copy_account.paint.isAntiAlias = true
        cl_basic_information.visibility = View.VISIBLE
        cl_latest_news.visibility = View.VISIBLE
        layout_dynamic.visibility = View.VISIBLE
        pb_loading.visibility = View.GONE

        tv_username.text = data.nickName
        tv_username1.text = data.nickName
        UiHelper.setOnlineStatus(tv_online, data.onlineStatus)
        if (data.sex) {
            tv_meili.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorAccent
                )
            )
        } else {
            tv_meili.setTextColor(ContextCompat.getColor(this, R.color.tv_purple))
        }
        tv_tuhao.text = getString(R.string.format_worthy, data.richValue.toString())
        tv_meili.text = getString(R.string.format_charm_value, data.charmValue.toString())

        tv_real_name_auth.setGone(data.isIdentification)

        // The birthday is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and turned into an age
        // row; a null birthday adds no row.
        if (data.birthday != null) {
            val model = DetailBasicInfoModel()
            model.label = "年龄"
            val date = DateUtil.format(data.birthday, "yyyy-MM-dd HH:mm:ss")
            model.value = DateUtil.getAgeByBirthday(date.time).toString() + "岁"
            mBasicInfoList.add(model)
        }

        // Banner items and imageUrls are built side by side, so a banner position indexes the same
        // image in imageUrls when the big picture screen opens.
        val list = mutableListOf<BannerModel>()
        imageUrls.clear()
        // albumPic is comma separated and blank entries are skipped; for example, "a.jpg,,b.jpg"
        // yields a.jpg and b.jpg. The entry is trimmed only for the check and stored untrimmed.
        if (!StringUtils.isEmpty(data.albumPic)) {
            val split = data.albumPic?.split(",")?.toTypedArray()
            split?.let {
                for (str in it) {
                    if (!StringUtils.isEmpty(str.trim())) {
                        val bannerModel = BannerModel()
                        bannerModel.cover = str
                        list.add(bannerModel)
                        imageUrls.add(str)
                    }
                }
            }
        }
        // The avatar is inserted at index 0 of both lists, so the banner starts with it. With the
        // example above the banner becomes avatar, a.jpg, b.jpg and the counter starts at 1 of 3.
        val bannerModel = BannerModel()
        bannerModel.cover = data.avatar
        list.add(0, bannerModel)
        imageUrls.add(0, data.avatar)
        setBanner(list)

        val basicInfoModel = DetailBasicInfoModel()
        basicInfoModel.label = "婚姻状况"
        basicInfoModel.value = if (data.isMarried) "已婚" else "未婚"
        mBasicInfoList.add(basicInfoModel)

        // Height and revenue rows are added only for values above 0; the marital status row is
        // always added.
        if (data.height > 0) {
            val basicInfoModel = DetailBasicInfoModel()
            basicInfoModel.label = "身高"
            basicInfoModel.value = data.height.toString() + "cm"
            mBasicInfoList.add(basicInfoModel)
        }

        if (data.education.isNotEmpty()) {
            val basicInfoModel2 = DetailBasicInfoModel()
            basicInfoModel2.label = "学历"
            basicInfoModel2.value = data.education
            mBasicInfoList.add(basicInfoModel2)
        }

        // The voice intro plays as soon as the detail binds, from QINIU_PRE_URL plus the relative
        // path; the completion listener resets the UI through stop.
        if (!data.audioResourceUrl.isNullOrEmpty()) {
            val url = Constants.QINIU_PRE_URL + data.audioResourceUrl
            MediaUtil.playRadio(url, object : MediaUtil.PlayCompletionListener {
                override fun onCompletion() {
                    stop()
                }
            })
            // The duration is read right after playRadio starts, and it only sets the label that
            // play shows.
            play(MediaUtil.getDuration().toLong())
            fl_audio.setGone(true)
            iv_audio.setOnClickListener(AudioClickListener(this, url))
        }

        if (data.revenue > 0) {
            val basicInfoModel2 = DetailBasicInfoModel()
            basicInfoModel2.label = "月收入"
            basicInfoModel2.value = data.revenue.toString()
            mBasicInfoList.add(basicInfoModel2)
        }

        // The declaration line and text are toggled only when the declaration is non-empty;
        // otherwise they keep their current state.
        if (data.declaration.isNotEmpty()) {
            view_line1.setGone(true)
            tv_detail_declaration.setGone(true)
            tv_detail_declaration.text = data.declaration
        }

        // The grid is notified once, after all rows are added.
        refreshFollow()
        mBasicInfoAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the playing state: the stop icon, a freshly set AnimationDrawable background that is
     * then started, and the duration label.
     */
    fun play(duration: Long) {
        ll_audio_control_container.visibility = View.VISIBLE
        iv_audio.setImageResource(R.drawable.ic_record_stop1)
        message_item_audio_playing_animation
            .setBackgroundResource(R.drawable.anim_play_audio)
        if (message_item_audio_playing_animation.background
                    is AnimationDrawable) {
            val playAudioAnimation = message_item_audio_playing_animation.background as AnimationDrawable
            playAudioAnimation.start()
            updateTime(duration)
        }
    }

    /**
     * Resets to the idle state; setting the background again after stopping returns the animation
     * to its first frame.
     */
    fun stop() {
        ll_audio_control_container.visibility = View.GONE
        iv_audio.setImageResource(R.drawable.ic_record_play1)
        if (message_item_audio_playing_animation.background
                    is AnimationDrawable) {
            val playAudioAnimation = message_item_audio_playing_animation.background as AnimationDrawable
            playAudioAnimation.stop()
            message_item_audio_playing_animation
                .setBackgroundResource(R.drawable.anim_play_audio)
        }
    }

    /**
     * Playback stops whenever the page leaves the foreground; because onResume rebinds, returning
     * to a profile with an audio url starts it again.
     */
    override fun onPause() {
        super.onPause()
        MediaUtil.stopPlay()
        stop()
    }

    /**
     * The label shows whole seconds from TimeUtil followed by a double quote mark; any
     * non-positive result shows 0.
     */
    private fun updateTime(duration: Long) {
        val seconds = TimeUtil.getSecondsByMilliseconds(duration)
        if (seconds > 0) {
            tv_duration_label.text = "$seconds\""
        } else {
            tv_duration_label.text = "0\""
        }
    }

    /**
     * Sizes the banner as a square, with height equal to the screen width, and fills it. With an
     * empty list the banner gets setGone(false) and nothing else runs.
     */
    private fun setBanner(list: MutableList<BannerModel>) {
        val dataList = mutableListOf<BannerModel>()
        banner_view.layoutParams = ConstraintLayout
            .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth())
        if (list.isEmpty()) {
            banner_view.setGone(false)
            return
        }
        // The counter's setGone is given true only for more than one image, and the counter starts
        // at page 1 of list.size.
        tv_banner_img_count.setGone(list.size > 1)
        tv_banner_img_count.text = getString(R.string.format_banner_img_count, 1, list.size)
        dataList.addAll(list)
        // Stored in a field so that the page listener, added only once, reads the count from the
        // latest bind.
        mBannerImgCount = list.size
        val adapter = BannerAdapter(dataList)
        banner_view.setAdapter(adapter)
        banner_view.setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(data: Any, position: Int) {
                ActivityBuilder.startBigPicActivity(
                    this@AnchorDetailActivity
                    , imageUrls, position
                )
            }
        })
        // The flag keeps each rebind from stacking another page listener on the same banner.
        if (!mBannerPageListenerAdded) {
            mBannerPageListenerAdded = true
            banner_view.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    tv_banner_img_count.text = getString(
                        R.string.format_banner_img_count, position + 1, mBannerImgCount
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        banner_view.start()
    }

    /**
     * Image count of the current banner, read by the page change listener.
     */
    private var mBannerImgCount = 0
    /**
     * Set once the page change listener is registered.
     */
    private var mBannerPageListenerAdded = false
    /**
     * Image urls in banner order with the avatar first; passed to the big picture screen along
     * with the tapped position.
     */
    val imageUrls = ArrayList<String>()
    /**
     * Swaps the like icon to match isLiked; before the first bind it returns without changing
     * anything.
     */
    private fun refreshFollow() {
        val curData = mUserDetailBean ?: return
        iv_like.setImageResource(
            if (curData.isLiked) R.drawable.ic_btn_liked else R.drawable.ic_btn_like
        )
    }

    /**
     * Builds a two-item sheet: block or unblock, depending on isBlock, then complaints.
     * MoreDialogCallback receives the same list and data to map the choice.
     */
    private fun showMoreDialog(data: UserDetailBean) {
        val listStr =
            mutableListOf<BottomListModel>()
        val addBlack: BottomListModel
        if (data.isBlock) {
            addBlack = BottomListModel(
                getString(R.string.remove_black),
                R.drawable.ic_remore_blacklist
            )
        } else {
            addBlack =  BottomListModel(
                getString(R.string.add_black),
                R.drawable.ic_add_to_blacklist
            )
        }
        listStr.add(addBlack)
        listStr.add(
            BottomListModel(
                getString(R.string.complaints),
                R.drawable.ic_complaints
            )
        )
        DialogUtil.showBottomChooseHorizontalItemDialog(
            this, listStr, MoreDialogCallback(
                this, listStr,
                data
            )
        )
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        // Handles three event types: a new guard avatar, a trend like toggled at event.position,
        // and a follow change that applies only when event.data equals this anchor's id.
        when (event.type) {
            "change_guard_avatar" -> iv_guardian_avatar.loadAvatar(event.data)
            "like_trend" -> if (event.status) {
                update2AddFavorite(event.position, createCurUserFavoriteItem())
            } else {
                update2DeleteFavorite(event.position, curUser.userId.toString())
            }

            "focus_user" -> {
                val userId = event.data
                // Treated as a completed change, so refreshFollowData also shows its toast and
                // broadcasts the like events again.
                if (userId == mUserDetailBean?.id.toString()) {
                    refreshFollowData(true, event.status)
                }
            }
        }
    }

    /**
     * Set by updateEditTextBodyVisible; tells onTextSend which trend position and reply target the
     * text belongs to.
     */
    private var mCommentConfig: CommentConfig? = null
    /**
     * Assigned in the init block from SampleApplicationLike.mCurrentUser; with no current user,
     * both fields become the string "null".
     */
    var curUser: ReplyUser
    /**
     * Id counter for comments created on this page; each new comment takes the current value and
     * then increments it, giving "1", "2" and so on.
     */
    private var mCommentId = 1
    /**
     * A PUBLIC config makes a comment with no reply target, and any other type makes a reply to
     * config.replyUser. Either way the comment is appended to the trend at config.parentPosition.
     */
    private fun addComment(content: String, config: CommentConfig) {
        val addItem: TrendCommentModel
        if (config.commentType == CommentConfig.Type.PUBLIC) {
            addItem = createPublicComment(content)
        } else {
            addItem = createReplyComment(config.replyUser, content)
        }
        update2AddComment(config.parentPosition, addItem)
    }

    /**
     * Public entry point for removing a comment by id from the trend at parentPosition.
     */
    fun deleteComment(parentPosition: Int, commentId: String) {
        update2DeleteComment(parentPosition, commentId)
    }

    /**
     * Edits the trend in mAdapter.data in place, creating the comment list if it is missing, then
     * notifies only that item with a payload value.
     */
    private fun update2AddComment(parentPosition: Int, addItem: TrendCommentModel) {
        val data = mAdapter.data[parentPosition]
        data?.apply {
            if (this.comments == null) {
                this.comments =
                    mutableListOf()
            }
            this.commentNum = this.commentNum + 1
            this.comments?.add(addItem)
            mAdapter.notifyItemChanged(parentPosition, 900)
        }
    }

    private fun update2DeleteComment(parentPosition: Int, commentId: String) {
        val data = mAdapter.data[parentPosition]
        data?.apply {
            this.commentNum = this.commentNum - 1
            val comments = this.comments
            if (comments != null) {
                var i = 0
                val n = comments.size
                // n is read before the loop, so the break after removeAt is needed; only the first
                // comment with the id is removed.
                while (i < n) {
                    if (commentId == comments[i].id) {
                        comments.removeAt(i)
                        break
                    }
                    i++
                }
            }
            mAdapter.notifyItemChanged(parentPosition, 900)
        }
    }

    /**
     * Marks the trend as praised, increments likeNum and appends the current user as a favorite,
     * then notifies the item with its own payload value.
     */
    private fun update2AddFavorite(parentPosition: Int, addItem: FavoriteItem) {
        val data = mAdapter.data[parentPosition]
        data?.apply {
            this.likeNum = this.likeNum + 1
            this.praise = true
            if (this.favorite == null) {
                this.favorite = mutableListOf()
            }
            this.favorite?.add(addItem)
            mAdapter.notifyItemChanged(parentPosition, 899)
        }
    }

    /**
     * Clears praise, decrements likeNum and removes the first favorite whose userId matches.
     */
    private fun update2DeleteFavorite(parentPosition: Int, userId: String) {
        val data = mAdapter.data[parentPosition]
        data?.apply {
            this.likeNum = this.likeNum - 1
            this.praise = false
            val favorite = this.favorite
            if (favorite != null) {
                var i = 0
                val n = favorite.size
                while (i < n) {
                    if (userId == favorite[i].userId) {
                        favorite.removeAt(i)
                        break
                    }
                    i++
                }
            }
            mAdapter.notifyItemChanged(parentPosition, 899)
        }
    }

    /**
     * Uses the ids captured in curUser when the activity was constructed.
     */
    private fun createCurUserFavoriteItem(): FavoriteItem {
        return FavoriteItem(curUser.userId.toString(), curUser.userName.toString())
    }

    private fun createPublicComment(replyContentStr: String): TrendCommentModel {
        return TrendCommentModel(
            id = "${mCommentId++}", content = replyContentStr,
            userId = curUser.userId,
            userName = curUser.userName,
            replyUserId = null,
            replyUserName = null
        )
    }

    /**
     * replyUser may be null, in which case both reply fields stay null.
     */
    private fun createReplyComment(user: ReplyUser?, replyContentStr: String): TrendCommentModel {
        val trendComment = TrendCommentModel(
            id = "${mCommentId++}",
            userId = curUser.userId,
            userName = curUser.userName,
            content = replyContentStr,
            replyUserName =  user?.userName,
            replyUserId = user?.userId
        )
        return trendComment
    }

    /**
     * Stores the config for onTextSend and opens the reply dialog at full display width, with the
     * keyboard shown and focus forced into its input; the reply name comes from the same config.
     */
    fun updateEditTextBodyVisible(commentConfig: CommentConfig? = null) {
        mCommentConfig = commentConfig
        // The dialog is created once and reused, so the activity is passed as its context and
        // listener only on the first call.
        if (mInputReplyMsgDialog == null) {
            mInputReplyMsgDialog = InputReplyMsgDialog(this, this)
        }
        val defaultDisplay = windowManager?.defaultDisplay
        val lp = mInputReplyMsgDialog?.window?.attributes
        lp?.width = defaultDisplay!!.width
        mInputReplyMsgDialog?.window?.attributes = lp
        mInputReplyMsgDialog?.window
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputReplyMsgDialog?.show()
        mInputReplyMsgDialog?.forceInputViewGetFocus()
        mInputReplyMsgDialog?.setReplyName(commentConfig)
    }

    /**
     * lateinit: created in initRecyclerView during onCreate, so it must not be read before
     * initView runs.
     */
    lateinit var mAdapter: TrendAdapter
    private val mList = mutableListOf<TrendModel>()
    /**
     * Created in initAdapter through initData; bindData needs it, and the onCreate-before-onResume
     * order ensures it exists by then.
     */
    private lateinit var mBasicInfoAdapter: BaseQuickAdapter<DetailBasicInfoModel, BaseViewHolder>
    private val mBasicInfoList =
        mutableListOf<DetailBasicInfoModel>()

    /**
     * The star animators repeat forever and the player lives outside the view tree, so both are
     * stopped here along with the EventBus unregister.
     */
    override fun onDestroy() {
        super.onDestroy()
        mStarAnimator1?.cancel()
        mStarAnimator2?.cancel()
        mFloatAnimatorSet?.cancel()
        MediaUtil.stopPlay()
        EventBus.getDefault().unregister(this)
    }

    override fun statusBarTextBlack() = false

    /**
     * Runs at construction, before onCreate, so curUser reflects whoever is signed in at that
     * moment and is not updated afterwards.
     */
    init {
        curUser = ReplyUser(
            userId = SampleApplicationLike.mCurrentUser?.id.toString(),
            userName = SampleApplicationLike.mCurrentUser?.nickName.toString()
        )
    }
}
