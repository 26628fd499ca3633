/*
 * Shows a paged list of income bill records in a pull-to-refresh list. lazyLoadData starts a
 * refresh, and both the refresh and load-more callbacks call loadData. loadData asks for page
 * mPage with 20 records per page and appends the results to mList, which backs the adapter. mPage
 * is reset to 1 on refresh and goes up by one after each successful response, so the next
 * load-more asks for the following page. The end callback closes both the refresh and load-more
 * indicators, whatever the outcome.
 */
package com.valvarex.pro.like.ui.fragment

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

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
import com.valvarex.pro.like.model.BillModel
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

/**
 * 收益流水
 */
class IncomeListFragment : BaseLazyFragmentX() {

    // Created in initAdapter, which initView calls before any load can start, so loadData can use
    // it.
    private lateinit var mAdapter: BaseQuickAdapter<BillModel, BaseViewHolder>

    // Shared by the adapter and loadData. It is cleared only when a page-1 response succeeds, so
    // old rows stay on screen until a refresh returns.
    private val mList = ArrayList<BillModel>()

    override fun initData() {}

    override fun initView() {
        initAdapter()

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from the first page, while load-more keeps the current
                // mPage.
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = object :
            BaseQuickAdapter<BillModel, BaseViewHolder>(R.layout.item_bill_income, mList) {
            // The title depends on typeCode. Call orders show the other user, the memo and
            // talkTime multiplied by 1000 as a Long (90 becomes 90000L). Gift orders show the
            // sender, the gift and the count. The three invite and VIP codes show fixed labels,
            // and any other code leaves the title empty.
            override fun convert(helper: BaseViewHolder, item: BillModel?) {
                item!!.run {
                    helper.setText(R.id.tv_time, createTime)
                        .setText(R.id.tv_amount, "+$amount")
                        .setText(
                            R.id.tv_title,
                            when (typeCode) {
                                "order_audio", "order_video" -> "与 $beUserName【$memo】 ${DateUtil.get000Time(
                                    talkTime * 1000L
                                )}"
                                "room_order_gift", "room_out_order_gift" -> "$beUserName 送来 【$giftName】x$number "
                                "order_invite_recharge_user" -> "【邀请用户的充值】"
                                "order_invite_user" -> "【邀请用户】"
                                "order_open_vip" -> "【开通会员】"
                                else -> ""
                            }
                        )
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val data = adapter.getItem(i) as BillModel
        }
        rv.adapter = mAdapter
    }

    override fun lazyLoadData() {
        // Fires onRefresh through the listener set in initView, so the first load takes the page-1
        // path.
        srl.autoRefresh()
    }

    private fun loadData() {
        if (mPage == 1) {
            // Clears any earlier no-more-data state before the page-1 request, so load-more works
            // again after a refresh.
            srl.setNoMoreData(false)
        }
        val map = HashMap<String, Any>()
        map["income"] = true
        map["current"] = mPage.toString()
        map["size"] = "20"
        NetClient.api.getBillList(map).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<BillModel>>>() {
                override fun success(data: RestResult<BasePageModel<BillModel>>) {
                    if (data.isSuccess) {
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty page 1 shows the empty view, while an empty later page marks
                        // the list as having no more data.
                        if (data.data?.records.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            } else {
                                UiHelper.setEmptyView(context!!, mAdapter, "暂无账单")
                            }
                        } else {
                            mList.addAll(data.data!!.records)
                            mHasLoaded = true
                        }
                        mAdapter.notifyDataSetChanged()
                        // Goes up even when the page was empty. For example, after page 1
                        // succeeds, the next load-more sends current=2.
                        mPage += 1
                    } else {
                        data.message.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                override fun end() {
                    // Both are called because end does not know whether a refresh or a load-more
                    // started the request.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

    override fun getFragmentLayoutID() = R.layout.simple_refresh_rv

    companion object {
        @JvmStatic
        fun newInstance() = IncomeListFragment().apply { arguments = Bundle() }
    }

}
