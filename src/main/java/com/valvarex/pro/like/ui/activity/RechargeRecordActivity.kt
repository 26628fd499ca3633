/*
 * Shows the user's recharge records as a paged list with pull-to-refresh and load-more. initData
 * starts an automatic refresh. The refresh resets mPage to 1, and both refresh and load-more call
 * loadData. loadData asks for 20 records of page mPage. On success it clears mList for page 1 and
 * appends the records, then moves mPage on to the next page. The adapter is backed directly by
 * mList, so notifyDataSetChanged redraws from it. An empty page turns off further loading, or
 * shows an empty view when nothing came back on the first page.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.RechargeRecordModel
import com.valvarex.pro.like.other.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class RechargeRecordActivity : BaseTitleActivity() {

    // Assigned in initAdapter, which runs in initView before any refresh can reach loadData and
    // use it.
    private lateinit var mAdapter: BaseQuickAdapter<RechargeRecordModel, BaseViewHolder>
    private val mList = ArrayList<RechargeRecordModel>()
    // Page number for the next request: reset to 1 on refresh and incremented only after a
    // successful response.
    var mPage = 1
    override fun getContentId() = R.layout.simple_refresh_rv

    override fun initView() {
        initAdapter()
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<RechargeRecordModel, BaseViewHolder>(R.layout.item_recharge_record, mList) {
            // item is force-unwrapped, so a null entry would throw here.
            override fun convert(helper: BaseViewHolder, item: RechargeRecordModel?) {

                val tv = helper.getView<TextView>(R.id.tv_recharge_title)
                val str = when (item!!.rechargeTypeCode.code) {
                    else -> ""
                }
                // The title line shows the amount followed by a currency suffix.
                tv.text = "${item.amount}元"

                // Total diamonds, with the free part shown separately when there is one
                var cur = if (item.freeCurrency > 0) {
                    "${item.currency + item.freeCurrency}(含赠送${item.freeCurrency}) " +
                            "钻石"
                } else {
                    "${item.currency} 钻石"
                }
                // finishTime is shown exactly as the server sends it, with no formatting.
                helper.setText(R.id.tv_recharge_time, item.finishTime)
                helper.setText(R.id.tv_recharge_currency, cur)
            }
        }
        mAdapter.setOnItemClickListener(ItemClickListener)
        rv.adapter = mAdapter
    }

    override fun initData() {
        // autoRefresh fires onRefresh, which sets mPage to 1 and loads the first page.
        srl.autoRefresh()
    }

    private fun loadData() {

        // Turns the no-more-data state off again, so load-more works after an earlier last page.
        if (mPage == 1) {
            srl.setNoMoreData(false)
        }

        val map = HashMap<String, Any>()
        map["income"] = false
        map["current"] = mPage.toString()
        // current and size are sent as strings, while income is sent as a boolean.
        map["size"] = "20"
        NetClient.api.getRechargeList(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<RechargeRecordModel>>>() {
                override fun success(response: RestResult<BasePageModel<RechargeRecordModel>>) {
                    if (response.isSuccess) {
                        // The list is cleared only once the response arrives, so the old records
                        // stay on screen while the request is in flight.
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }

                        // A null data object, null records and an empty list are all treated as an
                        // empty page.
                        if (response.data?.records.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            } else {
                                UiHelper.setEmptyView(
                                    this@RechargeRecordActivity,
                                    mAdapter,
                                    getString(R.string.no_recharge_record)
                                )
                            }
                        } else {
                            mList.addAll(response.data!!.records)
                        }
                        mAdapter.notifyDataSetChanged()
                        // This also runs after an empty page, for example an empty page 3 leaves
                        // mPage at 4.
                        mPage++
                    } else {
                        // A response that is not marked as success leaves mPage unchanged, so the
                        // next load-more asks for the same page again.
                        toast(response.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    // A failed request also leaves mList and mPage as they were.
                    toast(errorModel.message)
                }

                // Stops both the refresh and the load-more animation, whichever of the two started
                // this request.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })

    }

    private object ItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            val recordModel = adapter.getItem(position) as RechargeRecordModel
        }
    }

}
