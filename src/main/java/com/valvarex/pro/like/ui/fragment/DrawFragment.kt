/*
 * Shows a paged, pull-to-refresh list of withdrawal records filtered by a draw type, loaded from
 * getDrawcashRecordList. Records are collected in mList, which the adapter displays directly.
 * mCurrentPage holds the next page to request. Refresh and setDrawType reset it to 1, and each
 * successful response increments it. A first-page response replaces the list, while later pages
 * append to it. Each row colors its status by comparing the server's state text with localized
 * strings.
 */
package com.valvarex.pro.like.ui.fragment

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.DrawcashRecordModel
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.DrawListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

/**
 * 提现 Fragment
 */
class DrawFragment : BaseLazyFragmentX() {

    /**
     * Assigned in initAdapter and notified after each successful response.
     */
    private lateinit var mAdapter: BaseQuickAdapter<DrawcashRecordModel, BaseViewHolder>

    /**
     * The same list instance is handed to the adapter. It is changed in place, and
     * notifyDataSetChanged then redraws it.
     */
    private val mList = ArrayList<DrawcashRecordModel>()

    /** 当前提现状态 */
    private var mCurrentDrawType = DrawListActivity.DrawType.SUCCESS

    /**
     * The page number the next request will ask for, starting at 1.
     */
    var mCurrentPage: Int = 1

    override fun initData() {
        if (arguments!=null){
            // When arguments exist, the type comes from KEY_DRAW_TYPE. Otherwise the SUCCESS
            // default stays.
            mCurrentDrawType=arguments!!.getSerializable("KEY_DRAW_TYPE") as DrawListActivity.DrawType
        }

        loadData()
    }

    override fun lazyLoadData() {

    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_draw

    override fun initView() {
        initAdapter()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load-more leaves the page number alone because it already points at the next page
            // after the last success.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the success handler clear the old rows and re-enable
                // load-more.
                mCurrentPage = 1
                loadData()
            }

        })
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<DrawcashRecordModel, BaseViewHolder>(R.layout.item_draw_record, mList) {
            override fun convert(helper: BaseViewHolder, data: DrawcashRecordModel?) {
                // Null fields render as the text "null" through these templates. For example,
                // amount 100 and currency USD are passed as "100" and "USD" into
                // format_withdraw_total.
                helper.setText(R.id.tv_withdraw_total, mContext.getString(R.string.format_withdraw_total, "${data?.amount}", "${data?.currency}"))
                helper.setText(R.id.tv_draw_apply_time, data?.createTime)
                helper.setText(R.id.tv_remarks, getString(R.string.format_remarks, "${data?.remarks}"))

                val tvDrawStatus = helper.getView<TextView>(R.id.tv_draw_status)
                tvDrawStatus.text = data?.state

                // Matching uses the current locale's strings. A state text that matches none of
                // them falls to the else branch and is colored red.
                when (data?.state) {
                    getString(R.string.applying) -> {// 申请中
                        tvDrawStatus.setTextColor(ContextCompat.getColor(mContext, R.color.bg_yellow))
                        // Pending and paid rows pass false for remarks. Rejected and unrecognized
                        // states pass true only when remarks text is present.
                        helper.setGone(R.id.tv_remarks, false)
                    }

                    getString(R.string.paid) -> {// 已提现
                        tvDrawStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_21A675))
                        helper.setGone(R.id.tv_remarks, false)
                    }

                    getString(R.string.rejected) -> {// 已拒绝
                        tvDrawStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                        helper.setGone(R.id.tv_remarks, !data?.remarks.isNullOrEmpty())
                    }

                    else -> {
                        tvDrawStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                        helper.setGone(R.id.tv_remarks, !data?.remarks.isNullOrEmpty())
                    }
                }
            }

        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item=adapter.getItem(position) as DrawcashRecordModel
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Clears the no-more-data flag before a first-page request, so load-more works again after
        // the end had been reached.
        if (mCurrentPage == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(false)
        }

        val map = HashMap<String, Any>()
        // Maps the type to the server's type codes. Any other value sends no type key.
        when(mCurrentDrawType){
            DrawListActivity.DrawType.SUCCESS ->  map["type"] =2
            DrawListActivity.DrawType.REVIEWING->  map["type"] =1
            DrawListActivity.DrawType.FAIL ->  map["type"] =3
            else -> {}
        }
        // Pages are requested 20 records at a time, with the page number sent as a string.
        map["current"]=mCurrentPage.toString()
        map["size"]="20"
        NetClient.api.getDrawcashRecordList(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel<DrawcashRecordModel>>>() {
                    override fun success(data: RestResult<BasePageModel<DrawcashRecordModel>>) {
                        if (data.isSuccess) {
                            // The old rows are cleared only when the new first page arrives, so
                            // they stay visible while it loads.
                            if (mCurrentPage == 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(false)
                                mList.clear()
                            }

                            // Suppose page 3 comes back empty: the no-more-data flag is set, and
                            // mCurrentPage still advances to 4. If page 1 comes back empty, the
                            // list stays cleared and the empty view is shown.
                            if (data.data?.records.isNullOrEmpty()) {
                                if (mCurrentPage != 1) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(true)
                                } else {
                                    UiHelper.setEmptyView(AppContext.context, mAdapter, "暂无提现记录")
                                }
                            } else {
                                mList.addAll(data.data!!.records)
                            }
                            mAdapter.notifyDataSetChanged()
                            mCurrentPage++
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    // Stops both the refresh and the load-more indicator, whichever one started
                    // this request.
                    override fun end() {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    }
                })

    }

    /**
     * 设置提现类型
     */
    fun setDrawType(drawType: DrawListActivity.DrawType){
        // Resetting the page makes the response replace the rows of the previous type instead of
        // appending to them.
        mCurrentPage = 1
        mCurrentDrawType=drawType
        loadData()
    }

}
