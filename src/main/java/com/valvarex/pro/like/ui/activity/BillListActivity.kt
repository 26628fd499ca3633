/*
 * Lists the user's outgoing bills in pages of 20 inside a pull-to-refresh layout. loadData
 * requests the page held in mPage, appends the results to mList, which backs the adapter, and
 * advances mPage after each successful response. A refresh resets mPage to 1 so the next response
 * replaces the list, while load-more simply asks for the next page. The adapter turns each bill's
 * type code into a one-line title.
 */
package com.valvarex.pro.like.ui.activity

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
import com.valvarex.pro.like.model.BillModel
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class BillListActivity : BaseTitleActivity() {

    override fun getContentId() = R.layout.simple_refresh_rv

    // This list is shared with the adapter, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    private val mList = ArrayList<BillModel>()
    // Holds the next page to request, counting from 1; after pages 1 and 2 have loaded it holds 3.
    private var mPage = 1
    private lateinit var mAdapter: BaseQuickAdapter<BillModel, BaseViewHolder>

    override fun initView() {
        initAdapter()
        initListener()
    }

    private fun initAdapter() {
        mAdapter =
            object : BaseQuickAdapter<BillModel, BaseViewHolder>(R.layout.item_bill_expend, mList) {
                override fun convert(helper: BaseViewHolder, data: BillModel?) {
                    helper.setText(R.id.tv_time, data!!.getCreateTime())
                    // The amount always gets a leading minus, matching the query that asks only
                    // for outgoing bills.
                    helper.setText(R.id.tv_amount, "-" + data.getAmount())
                    helper.setText(R.id.tv_title, when (data.getTypeCode()) {
                        "room_out_order_gift", "room_order_gift" -> "送出  【" + data.getGiftName() + "】x" + data.getNumber() + " 给 " + data.getBeUserName()
                        "order_invite_user" -> "【邀请用户】"
                        "order_invite_recharge_user" -> "【邀请用户的充值】"
                        "order_open_vip" -> "开通  【" + data.getMemo() + "】"
                        "msg" -> "发 " + data.getMemo() + " 给 " + data.getBeUserName()
                        "order_audio", "order_video" -> "与 " + data.getBeUserName() + "【" + data.getMemo() + "】 " + DateUtil.get000Time(
                                data.getTalkTime() * 1000L
                            )
                        else -> data.getMemo()
                    })
                }
            }
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            // items are expected to be non-null bills
            val billModel = adapter.getItem(i) as BillModel
        }

        rv.adapter = mAdapter
    }

    override fun initData() {
        loadData()
    }

    private fun loadData() {
        // Clears any earlier no-more-data flag before a first-page request, so load-more works
        // again after a refresh.
        if (mPage == 1) srl.setNoMoreData(false)
        val map = HashMap<String, Any>()
        // income is false, so only outgoing bills are requested; current and size are sent as
        // strings.
        map["income"] = false
        map["current"] = mPage.toString()
        map["size"] = "20"
        NetClient.api.getBillList(map).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<BillModel>>>() {
                override fun success(data: RestResult<BasePageModel<BillModel>>) {
                    if (data.isSuccess) {
                        // A first-page response replaces the list instead of adding to it.
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        val list = data.data?.records
                        // An empty first page shows the empty view, while an empty later page
                        // marks that there is no more data. For example, pages 1 and 2 full and
                        // page 3 empty stops load-more.
                        if (list.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            } else {
                                UiHelper.setEmptyView(this@BillListActivity, mAdapter, "暂无账单")
                            }
                        } else {
                            mList.addAll(data.data!!.records)
                        }
                        mAdapter.notifyDataSetChanged()
                        // mPage advances only on a successful result, so a failed or rejected
                        // request asks for the same page again on the next pull.
                        mPage++
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Stops both the refresh and load-more indicators, since either gesture may have
                // started this request.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })

    }

    internal fun initListener() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarting at page 1 makes the next response clear the list and reset the
                // no-more-data flag.
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
    }
}
