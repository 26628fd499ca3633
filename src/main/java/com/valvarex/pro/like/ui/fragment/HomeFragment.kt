/*
 * Runs the home screen: a view pager with one recommendation fragment, a title bar that scrolls it
 * to the top, and two right-side buttons for the discount turntable and for recharge. Which button
 * shows depends on the cached user sex and a cached turntable-over flag. A click on the discount
 * button fetches the turntable model, then opens either the draw dialog or, once a draw for that
 * grade is cached, the result dialog. Paying there creates an order through recharge and starts
 * Alipay or WeChat pay. Both payment paths end in queryRecharge, which checks the order kept in
 * mCurrentRechargeModel.
 */
package com.valvarex.pro.like.ui.fragment

import android.content.Context
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.SystemUtil

import com.blankj.utilcode.util.BarUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.PayHelper
import com.valvarex.pro.like.helper.PayLisenter
import com.valvarex.pro.like.helper.PlatformActionHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.http.RestResultNew
import com.valvarex.pro.like.model.DictModel
import com.valvarex.pro.like.model.LuckyTurntableModel
import com.valvarex.pro.like.model.RechargeModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.getCurrentFragment
import com.valvarex.pro.like.other.loadGif
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.LotteryResultDialog
import com.valvarex.pro.like.ui.dialog.SelectDiscountTurntableDialog
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseLazyFragmentX() {

    override fun getFragmentLayoutID() = R.layout.fragment_home

    private var mFragments = mutableListOf<Fragment>()
    private val homeRecommendFragment = HomeRecommendFragment()
    private var mAdapter: FragmentPagerAdapter? = null
    var mCurrentRechargeModel: RechargeModel? = null
    var lotteryResultDialog: LotteryResultDialog? = null
    /**
     * The EventBus registration here is paired with the unregister in onDestroy, so onEvent keeps
     * receiving events between the two calls, even while the fragment is off screen.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        // Pushes the title bar down by the status bar height so the bar is not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title)
        initFragments()
        initAdapter()
        initListener()
    }

    private fun initListener() {
        ll_title.setOnClickListener { scrollToTop() }
        iv_discount.setOnClickListener {
            activity?.also { _activity ->
                ConstantsHelper.getLuckyTurntable(_activity) { luckyTurntableModel ->
                    val userId = CacheUtil.get<Any>("sp_user_id")
                    val hasPlayed =
                        CacheUtil.get("sp_luckyturntable_play$userId${luckyTurntableModel.grade}", -1)
                    // The !! throws if the model's show is null.
                    if (luckyTurntableModel.show!!) {
                        // Before a draw nothing is cached, so the draw dialog opens. Once onEnd
                        // has stored the grade, later clicks go straight to the result dialog.
                        if (hasPlayed < 0 || hasPlayed != luckyTurntableModel.grade) {
                            showSelectDiscountTurntableDialog(_activity, luckyTurntableModel)
                        } else showLotteryResultDialog(_activity, luckyTurntableModel)
                    } else {
                        // When the turntable is no longer offered, the activity's buttons are
                        // switched back and the over flag is cached. showRightButton then takes
                        // this branch without fetching the model again.
                        _activity.findViewById<ImageView>(R.id.iv_lottery_gold_coin).setGone(false)
                        _activity.findViewById<ImageView>(R.id.iv_lottery_gift).setGone(false)
                        _activity.findViewById<ImageView>(R.id.iv_recharge)?.setGone(true)
                        _activity.findViewById<ImageView>(R.id.iv_recharge)?.loadGif(R.mipmap.ic_recharge_fe)
                        _activity.findViewById<ImageView>(R.id.iv_discount)?.setGone(false)
                        CacheUtil.put("sp_luckyturntable_over${CacheUtil.get<Any>("sp_user_id")}", 1)
                    }
                }
            }
        }
        iv_recharge.setOnClickListener {
            activity?.also { _activity ->
                ActivityBuilder.startRechargeActivity(_activity)
            }
        }
    }

    /**
     * onEnd stores the grade under the played key before it opens the result dialog, so the draw
     * cannot be started again for the same user and grade.
     */
    fun showSelectDiscountTurntableDialog(context: Context, luckyTurntableModel: LuckyTurntableModel) {
        SelectDiscountTurntableDialog(context, luckyTurntableModel,
            object : SelectDiscountTurntableDialog.OnDrawEndListener {
                override fun onEnd() {
                    CacheUtil.put(
                        "sp_luckyturntable_play${CacheUtil.get<Any>("sp_user_id")}${luckyTurntableModel.grade}",
                        luckyTurntableModel.grade
                    )
                    showLotteryResultDialog(context, luckyTurntableModel)
                }
            }).show()
    }

    fun showLotteryResultDialog(context: Context, luckyTurntableModel: LuckyTurntableModel) {
        // The dialog is kept in a field so that queryRecharge can dismiss it once the order check
        // returns.
        lotteryResultDialog =
            LotteryResultDialog(context, luckyTurntableModel,
                object : LotteryResultDialog.OnPayClickListener {
                    override fun onPay(payType: String) {
                        // The recharge options are looked up by the turntable grade. If that
                        // lookup gives null, no order is created and the click does nothing.
                        ConstantsHelper.net("lucky_turntable_recharge_new") { rechargeList ->
                            rechargeList[luckyTurntableModel.grade]?.let { rechargeModel ->
                                recharge(payType, rechargeModel)
                            }
                        }
                    }
                })
        lotteryResultDialog?.show()
    }

    private fun initFragments() {
        mFragments = arrayListOf(
            homeRecommendFragment
        )
    }

    private fun initAdapter() {
        // With this behavior only the current page reaches RESUMED, and other pages stay at most
        // STARTED.
        mAdapter = object : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            // This returns the same instance each time. The pager calls getItem only when it holds
            // no fragment for that position.
            override fun getItem(position: Int) = mFragments[position]
            override fun getCount(): Int = mFragments.size
        }
        view_pager.adapter = mAdapter
    }

    override fun lazyLoadData() {
    }

    override fun initData() {
        showRightButton()
    }

    override fun onResume() {
        super.onResume()
        // The location is sent again on every resume. The LOCATION_COMPLETE event covers the case
        // where no location existed yet.
        refreshAddress()
    }

    /**
     * Nothing is sent while mLocation is null. Both callbacks are empty, so the server reply is
     * ignored.
     */
    private fun refreshAddress() {
        SampleApplicationLike.mLocation?.also {
            NetClient.api.refreshAddress(it.city, it.cityCode)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResultNew<String>>() {
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }
                    override fun success(data: RestResultNew<String>) {
                    }
                })
        }
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "refresh_userinfo" -> showRightButton()
            "wx_pay" -> {
                // WeChat pay result codes: 0 ok, -2 cancelled, -1 failed
                when (event.data.toString().toInt()) {
                    0 -> {
                        // Only code 0 asks the server to confirm the stored order, and the user
                        // info is refreshed from there.
                        queryRecharge()
                        showRightButton()
                        "支付成功！".toast()
                    }
                    -2 -> "支付取消！".toast()
                    -1 -> "支付失败！".toast()
                    else -> "支付出错！".toast()
                }
            }
            "LOCATION_COMPLETE" -> refreshAddress()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun scrollToTop() {
        (view_pager?.getCurrentFragment(mAdapter) as? HomeRecommendFragment)?.scrollToTop()
    }

    fun refresh() {
        (view_pager?.getCurrentFragment(mAdapter) as? HomeRecommendFragment)?.refresh()
    }

    /**
     * Only users whose cached sex is 0, with a default of 1, get any change here. For other users
     * the buttons keep whatever state the layout gives them.
     */
    private fun showRightButton() {
        // A value above 0 means the turntable was already found closed, which skips the network
        // fetch below.
        val hasOpenLuckyTurntable = CacheUtil.get("sp_luckyturntable_over${CacheUtil.get<Any>("sp_user_id")}", 0)
        val sex = CacheUtil.get("sp_user_sex", 1)
        if (sex == 0) {
            if (hasOpenLuckyTurntable > 0) {
                iv_recharge?.setGone(true)
                iv_recharge?.loadGif(R.mipmap.ic_recharge_fe)
                iv_discount?.setGone(false)
            } else {
                activity?.also { _activity ->
                    ConstantsHelper.getLuckyTurntable(_activity) { luckyTurntableModel ->
                        if (luckyTurntableModel.show!!) {
                            iv_discount?.setGone(true)
                            iv_discount?.loadGif(R.mipmap.ic_discount)
                            iv_recharge?.setGone(false)
                        } else {
                            // Caches the over flag, so the next call takes the branch above
                            // without asking the server.
                            CacheUtil.put("sp_luckyturntable_over${CacheUtil.get<Any>("sp_user_id")}", 1)
                            iv_recharge?.setGone(true)
                            iv_recharge?.loadGif(R.mipmap.ic_recharge_fe)
                            iv_discount?.setGone(false)
                        }
                    }
                }
            }
        }
    }

    fun recharge(payType: String, dictModel: DictModel) {
        val param = mutableMapOf<String, String>().also {
            it["rechargeTypeCode"] = dictModel.code
            it["type"] = payType
            val channel = SystemUtil.getChannelName()
            // channelName is sent only when the channel name is not null.
            channel?.also { channelName ->
                it["channelName"] = channelName
            }
        }
        NetClient.api.recharge(param).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<RechargeModel>>(activity) {
                override fun success(data: RestResult<RechargeModel>) {
                    if (!data.isSuccess || data.data == null) data.message.toast()
                    else {
                        // The order is stored before payment starts because queryRecharge reads
                        // its orderNo once payment finishes. A payType other than the two checked
                        // creates the order but starts no payment.
                        mCurrentRechargeModel = data.data
                        if (payType == "recharge_type_alipay") aliPay(data.data!!)
                        else if (payType == "recharge_type_weChat") PayHelper.wechatPay(
                            activity!!,
                            data.data!!.weChat
                        )
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

    fun aliPay(data: RechargeModel) {
        // The listener methods hop to the UI thread before querying. Success and error both query,
        // because the server's order status decides the outcome. requireActivity throws if the
        // fragment has been detached by then.
        PayHelper.aliPay(activity!!, data.aliPay!!, object : PayLisenter {
            override fun onSuccess() {
                requireActivity().runOnUiThread {
                    queryRecharge()
                }
            }
            override fun onError() {
                requireActivity().runOnUiThread {
                    queryRecharge()
                }
            }
        })
    }

    fun queryRecharge() {
        // Does nothing until recharge has stored an order.
        mCurrentRechargeModel?.also {
            NetClient.api.queryRechargeResult(it.orderNo)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                    override fun success(data: RestResult<Any>) {
                        // The dialog closes on any successful response, whether or not the order
                        // is reported as paid.
                        lotteryResultDialog?.dismiss()
                        if (data.isSuccess) {
                            payCallback()
                            paySuc()
                        } else payFail()
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }
                })
        }
    }

    fun payCallback() {
        // The map is declared read-only but backed by a HashMap, so it is cast back in order to
        // add the user id. The id defaults to 0 when none is cached.
        val map: Map<String, String> = HashMap()
        (map as HashMap).put("userid", CacheUtil.get("sp_user_id", 0).toString())
        MobclickAgent.onEvent(activity, "__finish_payment_for_lucky_draw", map)
        if (mCurrentRechargeModel != null) {
            // Exceptions from the purchase report are caught and printed, so paySuc still runs
            // after payCallback.
            try {
                PlatformActionHelper.purchase(
                    2900,
                    CacheUtil.get("sp_user_id", 0).toString(),
                    mCurrentRechargeModel!!.orderNo
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun payFail() {
        R.string.recharge_fail.toast()
    }

    fun paySuc() {
        R.string.recharge_success.toast()
        // The callback is empty, so only the refresh request itself matters here.
        UserHelper.refreshUserInfo { }
    }
}
