/*
 * Shows topics in a pull-to-refresh list and fetches them from the network 20 per page. initView
 * sets up the adapter and the refresh listeners, and lazyLoadData starts the first refresh. Both
 * refresh and load-more go through loadData, which shares mPage and mList with the adapter. A
 * refresh resets mPage to 1 so that the next successful response replaces the list, and each
 * successful response moves mPage forward by one. Tapping a row opens the detail screen for that
 * topic.
 */
package com.valvarex.pro.like.ui.fragment

import android.os.Bundle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.TopicAdapter
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.TopicListModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class TopicListFragment : BaseLazyFragmentX() {

    // The adapter is given this list itself, so loadData changes it in place and then notifies the
    // adapter.
    private val mList = arrayListOf<TopicListModel>()

    private lateinit var mAdapter: BaseQuickAdapter<TopicListModel, BaseViewHolder>

    override fun initView() {
        initAdapter()

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes the next successful response clear mList instead of
                // adding to it.
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more keeps mPage as it is, because the last successful response already
                // moved it past the last loaded page.
                loadData()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = TopicAdapter(mList, true)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as TopicListModel
            ActivityBuilder.startTopicDetailActivity(context!!, model.topicName)
        }

        rv.adapter = mAdapter
    }

    override fun lazyLoadData() {
        // autoRefresh calls onRefresh, so the first load takes the same page-1 path as a manual
        // refresh.
        srl.autoRefresh()
    }

    override fun initData() {

    }

    private fun loadData() {
        // Clears the no-more-data flag before the request, so loading more works again after a
        // refresh even if the end was reached earlier.
        if (mPage == 1) {
            srl.setNoMoreData(false)
        }

        val map = hashMapOf<String, Any>("current" to mPage.toString(), "size" to "20")
        NetClient.api.getTopicList(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel<TopicListModel>>>() {
                    override fun success(data: RestResult<BasePageModel<TopicListModel>>) {
                        if (data.isSuccess) {
                            if (mPage == 1) {
                                srl.setNoMoreData(false)
                                mList.clear()
                            }

                            // If page 3 comes back empty, the footer switches to no more data; if
                            // page 1 comes back empty, the empty view is shown instead. In both
                            // cases mPage still goes up.
                            if (data.data?.records.isNullOrEmpty()) {
                                if (mPage != 1) {
                                    srl.setNoMoreData(true)
                                } else {
                                    UiHelper.setEmptyView(context!!, mAdapter, "暂无话题")
                                }
                            } else {
                                mList.addAll(data.data!!.records!!)
                                mHasLoaded = true
                            }

                            mAdapter.notifyDataSetChanged()
                            // mPage only goes up after a successful result, so a failed or
                            // rejected load-more asks for the same page again.
                            mPage++
                        } else {
                            data.message.toast()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }

                    override fun end() {
                        // Both indicators are stopped because this one listener handles both
                        // refresh and load-more requests.
                        srl.finishRefresh()
                        srl.finishLoadMore()
                    }
                })

    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }

    companion object {
        @JvmStatic
        fun newInstance(): TopicListFragment {
            val fragment = TopicListFragment()
            // The Bundle stays empty because this fragment reads no arguments.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
