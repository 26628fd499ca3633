/*
 * Shows a paged list of settlement income records, filtered by a settlement type chosen from a
 * drop-down. Picking a type or pulling to refresh resets mPage to 1 and calls loadData, while
 * load-more keeps the current mPage. loadData sends the page and an optional type code to
 * ownProfit. On success it either replaces mList (first page) or appends to it, then sets mPage
 * from the server's current page and redraws mAdapter. initView builds both adapters before its
 * first loadData call, because the response handler writes into them.
 */
package com.valvarex.pro.like.ui.fragment

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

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
import kotlinx.android.synthetic.main.fragment_settlement.*

// 结算查询
class SettlementFragment : BaseLazyFragmentX() {
    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_settlement
    }

    // 结算类型
    private enum class SettlementType(val title: String, val code: String) {
        ALL("全部", "all"),
        DAY_CASH("日结算", "day_cash"),
        WEEK_CASH("周结算", "week_cash"),
        INVITE_EMPLOYEES("邀请返利奖励", "invite_employees")
    }

    // 列表
    private lateinit var mAdapter: BaseQuickAdapter<ImcomeModel, BaseViewHolder> // 适配器
    // Passed to mAdapter as its data; loadData clears or appends here and then notifies the
    // adapter.
    private val mList = ArrayList<ImcomeModel>() // 数据集合

    // DropDownView
    private lateinit var mDropDownHeaderView: View
    private lateinit var mDropDownExpandedView: View
    private lateinit var mArrowDownView: ImageView
    private var mSettlementType = SettlementType.ALL // 结算类型
    // Labels in display order, which differs from the enum order; a clicked label is mapped back
    // to a type by comparing titles, not by position.
    private val mDropDownViewList = arrayListOf(
        SettlementType.ALL.title, SettlementType.DAY_CASH.title,
        SettlementType.INVITE_EMPLOYEES.title, SettlementType.WEEK_CASH.title
    )
    private lateinit var mDropDownViewAdapter: BaseQuickAdapter<String, BaseViewHolder>

    override fun initView() {
        initDropDownView()
        initAdapter()

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts at page 1 so the response clears mList; load-more keeps mPage
                // as the next page set by the previous successful response.
                mPage = 1
                loadData()
            }
        })

        loadData()
    }

    // 下拉列表
    private fun initDropDownView() {
        // 顶部提示，类型
        mDropDownHeaderView = LayoutInflater.from(activity).inflate(R.layout.drop_down_view_header, null, false)
        // 展开视图
        mDropDownExpandedView = LayoutInflater.from(activity).inflate(R.layout.drop_down_view_expanded, null, false)
        mArrowDownView = mDropDownHeaderView.findViewById<ImageView>(R.id.iv_arrow_down)
        drop_down_view.setHeaderView(mDropDownHeaderView)
        drop_down_view.setExpandedView(mDropDownExpandedView)
        initDropDownViewAdapter()
        drop_down_view.setDropDownListener(object : DropDownView.DropDownListener {
            override fun onCollapseDropDown() {
                // On collapse the arrow rotates from -180 back to 0 degrees.
                ObjectAnimator.ofFloat(mArrowDownView, View.ROTATION.name, -180f, 0f).start()
            }

            override fun onExpandDropDown() {
                // With a single value, the animation runs from the arrow's current rotation to 180
                // degrees.
                ObjectAnimator.ofFloat(mArrowDownView, View.ROTATION.name, 180f).start()
            }
        })
        // A header tap toggles the drop-down according to its current state.
        mDropDownHeaderView.setOnClickDelay {
            if (drop_down_view.isExpanded) {
                drop_down_view.collapseDropDown()
            } else {
                drop_down_view.expandDropDown()
            }
        }
    }

    // 下拉列表Adapter
    private fun initDropDownViewAdapter() {
        mDropDownViewAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_drop_down_type,
            mDropDownViewList
        ) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(com.zalvavik.pro.like.R.id.tv_type, item)
            }
        }
        mDropDownViewAdapter.setOnItemClickListener { adapter, _, position ->
            drop_down_view.collapseDropDown()
            // Paging restarts at page 1 so the new filter's results replace the old list instead
            // of being appended.
            mPage = 1

            val type = adapter.getItem(position)
            // Matches the clicked label against each title, falling back to ALL if none match; for
            // example "周结算" gives WEEK_CASH, so week_cash is sent as typeCode.
            mSettlementType = if (type == SettlementType.ALL.title) {
                SettlementType.ALL
            } else if (type == SettlementType.DAY_CASH.title) {
                SettlementType.DAY_CASH
            } else if (type == SettlementType.INVITE_EMPLOYEES.title) {
                SettlementType.INVITE_EMPLOYEES
            } else if (type == SettlementType.WEEK_CASH.title) {
                SettlementType.WEEK_CASH
            } else {
                SettlementType.ALL
            }
            view!!.findViewById<TextView>(R.id.tv_type).text = mSettlementType.title
            loadData()
        }
        // view!! needs the fragment's root view to exist; this runs from initView.
        view!!.findViewById<RecyclerView>(R.id.rv_type).adapter = mDropDownViewAdapter
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<ImcomeModel, BaseViewHolder>(
            R.layout.item_settlement,
            mList
        ) {
            override fun convert(helper: BaseViewHolder, item: ImcomeModel?) {
                helper.setText(R.id.tvSource, "${item!!.memo}")
                helper.setText(R.id.tvDate, DateUtil.formats(item.finshTime, "yyyy-MM-dd HH:mm:ss"))
                helper.setText(R.id.tvCrystal, "${item.dayRangeCash}水晶")

                val iv = helper.getView<ImageView>(R.id.tv_type_icon)
                LogUtil.e("------------- ${item.typeCode}")
                // Only INVITE_EMPLOYEES records get their own icon; day, week and unknown codes
                // all show ic_msg.
                when {
                    item.typeCode == SettlementType.INVITE_EMPLOYEES.code -> {
                        iv.setImageResource(R.drawable.ic_invite_employees)
                    }
                    item.typeCode == SettlementType.WEEK_CASH.code -> {
                        iv.setImageResource(R.drawable.ic_msg)
                    }
                    item.typeCode == SettlementType.DAY_CASH.code -> {
                        iv.setImageResource(R.drawable.ic_msg)
                    }
                    else -> {
                        iv.setImageResource(R.drawable.ic_msg)
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ImcomeModel
        }
        recyclerViewCash.adapter = mAdapter
    }

    override fun initData() {
        // autoRefresh goes through onRefresh, so the first load also starts at page 1.
        srl.autoRefresh()
    }

    private fun loadData() {
        // Captures the page at request time, so the handler decides between first page and later
        // page by what was requested, even if mPage changes before the reply.
        val requestPage = mPage
        if (mPage == 1) {
            // Re-enables load-more when starting over, in case an earlier empty page had set
            // no-more-data.
            srl.setNoMoreData(false)
        }
        val params = hashMapOf<String, Any>()
        // type is always 2 and size is 20 records per page; typeCode is added only for a specific
        // type, so ALL requests omit it.
        params["type"] = 2
        params["current"] = "$mPage"
        params["size"] = "20"
        if (mSettlementType.code != SettlementType.ALL.code) {
            params["typeCode"] = mSettlementType.code
        }
        val observable = NetClient.api.ownProfit(params).compose(NetworkScheduler.compose())
        observable.bindToLifecycle(this@SettlementFragment).subscribe(object : NetResponse<RestResult<BasePageModel<ImcomeModel>>>(activity) {

            override fun success(data: RestResult<BasePageModel<ImcomeModel>>) {
                if (data.isSuccessV2) {
                    if (requestPage == 1) {
                        srl.setNoMoreData(false)
                        mList.clear()
                    }
                    // An empty page beyond the first marks no more data; on page 1 the list was
                    // just cleared, so an empty view is shown instead.
                    if (data.data?.records.isNullOrEmpty()) {
                        if (requestPage != 1) {
                            srl.setNoMoreData(true)
                        } else {
                            UiHelper.setEmptyView(activity!!, mAdapter, "暂无结算明细")
                        }
                    } else {
                        // The next page comes from the server's current page, e.g. current 3 sets
                        // mPage to 4; empty or failed responses leave mPage unchanged.
                        mPage = data.data!!.current + 1
                        mList.addAll(data.data!!.records)
                    }
                    // Also runs on an empty first page, so the cleared records disappear from the
                    // screen.
                    mAdapter.notifyDataSetChanged()
                } else {
                    // The server reported failure; the list keeps its previous contents.
                    toast(data.message)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }

            override fun end() {
                // Stops both indicators, since either a refresh or a load-more may have started
                // this request.
                srl.finishRefresh()
                srl.finishLoadMore()
            }
        })
    }

    override fun lazyLoadData() {
    }
}
