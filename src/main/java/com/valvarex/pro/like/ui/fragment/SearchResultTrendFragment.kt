/*
 * Loads and shows paged search results of trend items for a keyword, in a list with
 * pull-to-refresh and load-more. Refreshing, setting the keyword with reload, or the first lazy
 * load all reset the page to 1, then call loadData, which requests 20 items per page and appends
 * them to one shared list. The page counter lives in the base class. It advances after each
 * successful response, so the next load-more asks for the following page. An EventBus subscription
 * keeps like counts in the list in step with like events raised elsewhere.
 */
package com.valvarex.pro.like.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.util.MessageEvent

import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.TrendAdapter
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.SearchModel
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchResultTrendFragment : BaseLazyFragmentX() {

    private var mTrendAdapter: TrendAdapter? = null
    private var mKeyword: String = ""
    /**
     * The adapter holds this same list, so rows change only by mutating it in place and then
     * calling notifyDataSetChanged.
     */
    private val mTrendList = arrayListOf<TrendModel>()

    override fun getFragmentLayoutID() = R.layout.simple_refresh_rv

    override fun initData() {
    }

    override fun initView() {
        // Registration is paired with the unregister in onDestroy, so the fragment is not left
        // subscribed after it is destroyed.
        EventBus.getDefault().register(this)
        initTrendAdapter()

        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes loadData clear the old rows and the no-more-data flag
                // before adding the new page.
                mPage = 1
                loadData()
            }
        })
    }

    /**
     * Without reload the keyword is only stored and takes effect on the next refresh or load-more.
     */
    fun setKeyword(keyword: String, reload: Boolean = false) {
        mKeyword = keyword
        if (reload) {
            mPage = 1
            loadData()
        }
    }

    override fun lazyLoadData() {
        // autoRefresh fires the onRefresh listener set in initView, which resets the page and
        // loads.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    fun loadData() {
        val map = hashMapOf<String, Any>()
        map["keyword"] = mKeyword
        map["code"] = "dynamic"
        map["current"] = mPage
        map["size"] = 20
        NetClient.api.search(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<SearchModel>>() {
                override fun success(data: RestResult<SearchModel>) {
                    if (data.isSuccess) {
                        // A first-page response replaces the list; later pages are appended.
                        if (mPage == 1) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                            mTrendList.clear()
                        }
                        if (data.data?.dynamicListVos?.records.isNullOrEmpty()) {
                            // An empty later page ends paging, while an empty first page shows the
                            // empty view instead.
                            if (mPage != 1) requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                            else UiHelper.setEmptyView(context!!, mTrendAdapter!!, "妹有动态~")
                        } else {
                            mTrendList.addAll(data.data!!.dynamicListVos!!.records!!)
                        }
                        mTrendAdapter?.notifyDataSetChanged()
                        // Example: after page 1 loads, mPage becomes 2, so the next load-more
                        // requests page 2.
                        mPage = mPage + 1
                    } else toast(data.message)
                    // reload checks this flag, so it does nothing until one response has come back
                    // with success.
                    mHasLoaded = true
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Both finish calls run because the same callback serves refresh and load-more,
                // and end may follow either one.
                override fun end() {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }
            })
    }

    private fun initTrendAdapter() {
        mTrendAdapter = TrendAdapter(mTrendList)
        mTrendAdapter!!.setOnItemClickListener { adapter, _, i ->
            val model = adapter.getItem(i) as TrendModel
            ActivityBuilder.startTrendDetailActivity(context!!, model.id.toString())
        }
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mTrendAdapter
    }

    fun reload() {
        if (mHasLoaded) requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    /*
     *
     * EventBus
     *
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "like_trend" -> {
                // Every item whose id equals the event data gets its count moved by one, up when
                // status is true and down when it is false.
                mTrendList.forEach { item ->
                    if (event.data == item.id) {
                        if (event.status) {
                            item.likeNum = item.likeNum + 1
                            item.praise = true
                        } else {
                            item.likeNum = item.likeNum - 1
                            item.praise = false
                        }
                        mTrendAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
