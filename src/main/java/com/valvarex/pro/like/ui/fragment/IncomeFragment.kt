/*
 * Shows a paged list of income records fetched from NetClient.api.ownProfit, with a drop-down
 * filter that chooses which income type to request. initView builds the drop-down and the list
 * adapter, wires srl's pull-to-refresh and load-more, and then calls loadData. Both a refresh and
 * a filter pick reset mPage to 1 before loading. loadData sends the page, a fixed size of 20, the
 * timestamp captured in initView and, unless ALL is chosen, a type code; its callback replaces or
 * appends to mList, which backs mAdapter. IncomeType links each filter title to the code sent to
 * the server and matched against each record's typeCode.
 */
package com.valvarex.pro.like.ui.fragment

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.anthonyfdev.dropdownview.DropDownView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.ImcomeModel
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.LogUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.drop_down_view_header.view.*
import kotlinx.android.synthetic.main.fragment_income.*

class IncomeFragment : BaseLazyFragmentX() {

    // Inflates the header and expanded views, attaches them to drop_down_view and lets a header
    // click toggle it. The lateinit views and the arrow are assigned here, so this must run before
    // the listener or the click handler can fire.
    private fun initDropDownView() {
        mDropDownHeaderView = LayoutInflater.from(activity).inflate(R.layout.drop_down_view_header, null, false)
        mDropDownExpandedView = LayoutInflater.from(activity).inflate(R.layout.drop_down_view_expanded, null, false)

        mArrowDownView = mDropDownHeaderView.iv_arrow_down

        drop_down_view.let {
            it.setHeaderView(mDropDownHeaderView)
            it.setExpandedView(mDropDownExpandedView)
            initDropDownViewAdapter()
            it.setDropDownListener(object : DropDownView.DropDownListener {
                override fun onCollapseDropDown() {
                    // Collapse animates the arrow from -180 back to 0 degrees. Expand passes a
                    // single target value, so ObjectAnimator starts from the current rotation and
                    // turns 0 to 180; -180 looks the same as 180, so the two animations stay in
                    // step.
                    ObjectAnimator.ofFloat(mArrowDownView, View.ROTATION.name, -180f, 0f).start()
                }

                override fun onExpandDropDown() {
                    ObjectAnimator.ofFloat(mArrowDownView, View.ROTATION.name, 180f).start()
                }

            })
        }
        mDropDownHeaderView.setOnClickDelay {
            // One click handler serves both directions by checking isExpanded at the moment of the
            // click.
            if (drop_down_view.isExpanded) {
                drop_down_view.collapseDropDown()
            } else
                drop_down_view.expandDropDown()
        }
    }

    // Only initView assigns this, so every later page, refresh and filter change sends the same
    // timestamp.
    private var time = ""
    private lateinit var mDropDownHeaderView: View
    private lateinit var mDropDownExpandedView: View
    private lateinit var mDropDownViewAdapter: BaseQuickAdapter<String, BaseViewHolder>
    private lateinit var mArrowDownView: ImageView
    // Current filter; ALL means loadData sends no typeCode parameter.
    private var mInComeType = IncomeType.ALL

    private fun initDropDownViewAdapter() {
        mDropDownViewAdapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_drop_down_type, mDropDownViewList) {
            override fun convert(helper: BaseViewHolder, data: String) {
                helper.setText(com.zalvavik.pro.like.R.id.tv_type, data)
            }
        }
        // A pick collapses the list, resets paging to 1 and maps the tapped title back to an enum,
        // falling back to ALL for an unknown title. For example, tapping the third entry gives
        // ORDER_AUDIO, so the next request carries typeCode "order_audio".
        mDropDownViewAdapter.setOnItemClickListener { adapter, _, i ->
            drop_down_view.collapseDropDown()
            mPage = 1
            val type = adapter.getItem(i)
            mInComeType = when (type) {
                IncomeType.ALL.title -> IncomeType.ALL
                IncomeType.MSG.title -> IncomeType.MSG
                IncomeType.ORDER_AUDIO.title -> IncomeType.ORDER_AUDIO
                IncomeType.ORDER_VIDEO.title -> IncomeType.ORDER_VIDEO
                IncomeType.ROOM_OUT_ORDER_GIFT.title -> IncomeType.ROOM_OUT_ORDER_GIFT
                IncomeType.ROOM_ORDER_GIFT.title -> IncomeType.ROOM_ORDER_GIFT
                IncomeType.WECHAT_SALES.title -> IncomeType.WECHAT_SALES
                else -> IncomeType.ALL
            }
            tv_type.text = mInComeType.title
            loadData()
        }
        rv_type.adapter = mDropDownViewAdapter
    }

    // Titles in display order; the item click matches these strings against IncomeType titles, so
    // both must stay equal.
    private val mDropDownViewList = arrayListOf(
        IncomeType.ALL.title,
        IncomeType.MSG.title,
        IncomeType.ORDER_AUDIO.title,
        IncomeType.ORDER_VIDEO.title,
        IncomeType.ROOM_OUT_ORDER_GIFT.title,
        IncomeType.ROOM_ORDER_GIFT.title,
        IncomeType.WECHAT_SALES.title
    )

    // time is set before the first loadData, and initAdapter runs before it because the success
    // callback uses mAdapter and mList.
    override fun initView() {
        time = DateUtil.getNowTime(DateUtil.YYYY_MM_DD_HH_MM_SS)
        initDropDownView()
        initAdapter()
        srl.setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    //下拉刷新
                    mPage = 1
                    loadData()
                }

                // Load-more does not touch mPage, because a successful non-empty response has
                // already advanced it to the next page.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }
            })
        // initData also calls srl.autoRefresh, which in SmartRefreshLayout fires onRefresh and so
        // starts another page-1 load.
        loadData()
    }

    private lateinit var mAdapter: BaseQuickAdapter<ImcomeModel, BaseViewHolder>
    private val mList = ArrayList<ImcomeModel>()
    private fun initAdapter() {
        // mList is shared with loadData, which mutates it and then calls notifyDataSetChanged.
        mAdapter = object : BaseQuickAdapter<ImcomeModel, BaseViewHolder>(R.layout.item_income, mList) {
            override fun convert(helper: BaseViewHolder, data: ImcomeModel?) {
                helper.setText(R.id.tvSource, data!!.memo.toString())
                helper.setText(R.id.tvUserId, "对方昵称：" + data.nickname)

                helper.setText(R.id.tvDate, data.createTime)
                helper.setText(R.id.tvCrystal, "${data.amount}水晶")
                val imageView = helper.getView<ImageView>(R.id.tv_type_icon)
                // Talk time is hidden on every bind and shown again only for audio and video rows,
                // so a recycled row never keeps a stale duration.
                helper.setGone(R.id.tvTalkTime, false)
                LogUtil.e("------------- ${data.typeCode}")
                when (data.typeCode) {
                    IncomeType.ORDER_AUDIO.code -> {
                        imageView.setImageResource(R.drawable.ic_income_audio)
                        helper.setGone(R.id.tvTalkTime, true)
                        if (data.talkTime != 0) {
                            // talkTime is multiplied by 1000 before formatting, so a value of 90
                            // is passed to get000Time as 90000. A zero value skips the call and
                            // shows "00:00:00" directly.
                            helper.setText(R.id.tvTalkTime, "  " + DateUtil.get000Time(data.talkTime.times(1000L)))
                        } else {
                            helper.setText(R.id.tvTalkTime, "00:00:00")
                        }
                    }

                    IncomeType.ORDER_VIDEO.code -> {
                        imageView.setImageResource(R.drawable.ic_income_video)
                        helper.setGone(R.id.tvTalkTime, true)
                        if (data.talkTime != 0) {
                            helper.setText(R.id.tvTalkTime, "  " + DateUtil.get000Time(data.talkTime.times(1000L)))
                        } else {
                            helper.setText(R.id.tvTalkTime, "00:00:00")
                        }
                    }

                    // Both gift codes share one icon.
                    IncomeType.ROOM_ORDER_GIFT.code, IncomeType.ROOM_OUT_ORDER_GIFT.code -> {
                        imageView.setImageResource(R.drawable.ic_gift)
                    }

                    IncomeType.WECHAT_SALES.code -> {
                        imageView.setImageResource(R.drawable.ic_wechat)
                    }

                    IncomeType.MSG.code -> {
                        imageView.setImageResource(R.drawable.ic_msg)
                    }

                    else -> {
                        imageView.setImageResource(R.drawable.ic_msg)
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i) as ImcomeModel

        }
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        srl.autoRefresh()
    }
    // title is shown in the drop-down; code is sent as typeCode and compared with each record's
    // typeCode.
    private enum class IncomeType(val title: String, val code: String) {
        ALL("全部", "all"),
        MSG("消息", "msg"),
        ORDER_AUDIO("语音", "order_audio"),
        ORDER_VIDEO("视频", "order_video"),
        ROOM_OUT_ORDER_GIFT("聊天礼物", "room_out_order_gift"),
        ROOM_ORDER_GIFT("通话礼物", "room_order_gift"),
        WECHAT_SALES("微信号售卖", "order_buyWeChat"),
    }
    private fun loadData() {
        // The page is captured so the callback judges clearing and end-of-data by the page this
        // request asked for, even if mPage changes before the response arrives.
        val requestPage = mPage
        if (mPage == 1) {
            // Clears the no-more-data flag when a first-page load starts, so load-more works again
            // after a filter change or refresh.
            srl.setNoMoreData(false)
        }
        val parma = HashMap<String, Any>()
        parma["type"] = 1
        parma["current"] = mPage.toString()
        parma["size"] = "20"
        parma["time"] = time
        // With ALL the key is left out entirely rather than sent with the value "all".
        if (mInComeType.code != IncomeType.ALL.code)
            parma["typeCode"] = mInComeType.code
        NetClient.api
            .ownProfit(parma)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel<ImcomeModel>>>(activity) {
                override fun success(data: RestResult<BasePageModel<ImcomeModel>>) {
                    if (data.isSuccessV2) {
                        // The list is cleared only when a page-1 response succeeds, so the old
                        // rows stay visible until new data replaces them.
                        if (requestPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty later page marks the end of the data. An empty first page shows
                        // the empty view with the list already cleared.
                        if (data.data?.records.isNullOrEmpty()) {
                            if (requestPage != 1) {
                                srl.setNoMoreData(true)
                            } else {
                                UiHelper.setEmptyView(activity!!, mAdapter, "暂无收益明细")
                            }
                        } else {
                            // The next page comes from the server's current value plus one; for
                            // example, current 2 sets mPage to 3. An empty response leaves mPage
                            // unchanged.
                            mPage = data.data!!.current + 1
                            mList.addAll(data.data!!.records)
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        // A response that is not isSuccessV2 leaves mList and mPage unchanged.
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                override fun end() {
                    // Both indicators are finished because either a refresh or a load-more may
                    // have started this request.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_income
    }

    // Left empty; loading starts from initView and initData instead.
    override fun lazyLoadData() {
    }
}
