/*
 * Shows anchor search results for a keyword as a paged, pull-to-refresh list. The refresh and
 * load-more callbacks, setKeyword with reload, and reload all lead to loadData. loadData requests
 * page mPage with 20 records and writes the results into mAnchorList. The adapter is built over
 * that same list, so the rows update by changing the list and then calling notifyDataSetChanged.
 * mPage advances only after a response whose isSuccess is true, so a failed request asks for the
 * same page again on the next load-more.
 */
package com.valvarex.pro.like.ui.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.TagAdapter
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AnchorDetailModel
import com.valvarex.pro.like.model.SearchModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class SearchResultAnchorFragment : BaseLazyFragmentX() {
    /**
     * The adapter holds this list by reference, so it is cleared and appended in place and never
     * replaced.
     */
    val mAnchorList = arrayListOf<AnchorDetailModel>()
    /**
     * Sent as the search keyword, and also used to highlight matching text in each row's username.
     */
    private var mKeyword = ""
    private var mAnchorAdapter: BaseQuickAdapter<AnchorDetailModel, BaseViewHolder>? = null


    override fun getFragmentLayoutID() = R.layout.simple_refresh_rv

    /**
     * Refresh sets mPage to 1 so the success path clears the list. Load-more keeps mPage, which
     * already points at the next page after the previous success.
     */
    override fun initView() {
        initAnchorAdapter()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPage = 1
                    loadData()
                }

            }
        )
    }

    /**
     * Without reload, only the keyword is stored and the next refresh or load-more uses it. With
     * reload, the first page is fetched at once.
     */
    fun setKeyword(keyword: String, reload: Boolean = false) {
        mKeyword = keyword
        if (reload) {
            mPage = 1
            loadData()
        }
    }

    override fun initData() {

    }

    /**
     * autoRefresh goes through the refresh listener set in initView, so this load also starts from
     * page 1.
     */
    override fun lazyLoadData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    /**
     * The code field fixes the search type to anchors, current is the 1-based page number, and
     * size asks for 20 records per page.
     */
    fun loadData() {
        val param = hashMapOf<String, Any>()
        param["keyword"] = mKeyword
        param["code"] = "anchor"
        param["current"] = mPage
        param["size"] = 20
        NetClient.api.search(
            param
        ).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<SearchModel>>() {
                override fun success(data: RestResult<SearchModel>) {
                    if (data.isSuccess) {
                        // Page 1 means a fresh list: old rows are cleared and load-more is enabled
                        // again in case an earlier empty page disabled it.
                        if (mPage == 1) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                                .setNoMoreData(false)
                            mAnchorList.clear()
                        }
                        // An empty later page marks the end of results, while an empty first page
                        // shows the adapter's empty view with a message instead.
                        if (data.data?.anchorListVos?.records.isNullOrEmpty()) {
                            if (mPage != 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                                    .setNoMoreData(true)
                            } else {
                                UiHelper.setEmptyView(context!!, mAnchorAdapter!!, "妹有伴聊~")
                            }
                        } else {
                            mAnchorList.addAll(data.data!!.anchorListVos!!.records)
                        }
                        mAnchorAdapter?.notifyDataSetChanged()
                        // For example, after page 1 succeeds mPage becomes 2, so the next
                        // load-more sends current=2. This also happens when the returned page was
                        // empty.
                        mPage++
                    } else {
                        toast(data.message)
                    }
                    // Set for both successful and unsuccessful isSuccess responses but not on
                    // failure(), so reload does nothing until some response has arrived.
                    mHasLoaded = true
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Both indicators are finished here because either a refresh or a load-more may
                // have started the request.
                override fun end() {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }
            })
    }

    private fun initAnchorAdapter() {
        mAnchorAdapter = object : BaseQuickAdapter<AnchorDetailModel, BaseViewHolder>(
            R.layout.item_search_anchor, mAnchorList
        ) {
            // The username is highlighted with the current mKeyword after its text is set. Each
            // bind creates a new TagAdapter for the row's tags.
            override fun convert(helper: BaseViewHolder, data: AnchorDetailModel?) {
                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(data!!.avatar)
                helper.setText(R.id.tv_username, data.nickName)
                UiHelper.setTextHighLight(
                    helper.getView(R.id.tv_username),
                    mKeyword,
                    R.style.tv_bold_primary
                )
                UiHelper.setOnlineStatus(helper.getView(R.id.tv_online_status), data.onlineStatus)
                val adapter = TagAdapter(data.tags)
                helper.getView<RecyclerView>(R.id.rv_tag).adapter = adapter
                helper.setText(R.id.tv_focus_num, data.beFollowNum.toString())
            }
        }
        // Opens the user detail screen, passing the tapped anchor's id as a string.
        mAnchorAdapter!!.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val anchor = adapter.getItem(position) as AnchorDetailModel
                ActivityBuilder.startUserDetailActivity(context!!, anchor.id.toString())

            }
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAnchorAdapter
    }

    /**
     * Refreshes only after a response has been received, so a tab that has not loaded yet does not
     * start a request from here.
     */
    fun reload() {
        if (mHasLoaded) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }
    }
}
