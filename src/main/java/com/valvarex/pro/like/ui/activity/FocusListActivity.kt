/*
 * Shows a paged, pull-to-refresh list of followed users, where each row can toggle following and a
 * row tap opens that user's detail screen. initView wires the refresh layout so that a refresh
 * resets mPage to 1, and both refresh and load-more call loadData; initData then starts the first
 * refresh. loadData asks for 20 records of page mPage, replaces mList on page 1 or appends to it
 * otherwise, and moves mPage on after each successful response. The adapter draws from mList
 * directly, so each change to mList or its items is followed by notifyDataSetChanged.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.AnchorHelper
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.FocusUserModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.showBigNum
import com.valvarex.pro.like.other.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class FocusListActivity : BaseTitleActivity() {

    // The layout supplies the srl refresh layout and the rv list that the code below reaches
    // through synthetic view references.
    override fun getContentId(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun initView() {
        initAdapter()
        srl.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 before loading makes the response handler clear mList and
                // turn load-more back on.
                mPage = 1
                loadData()
            }
        })
    }

    override fun initData() {
        // autoRefresh fires onRefresh, so the first page loads through the same path as a user
        // pull.
        srl.autoRefresh()
    }

    // The next page to request, starting at 1. It advances only on a successful response, so a
    // failed request retries the same page.
    var mPage = 1
    // The adapter shares this list by reference, and loadData changes it in place.
    private val mList = ArrayList<FocusUserModel>()
    private lateinit var mAdapter: BaseQuickAdapter<FocusUserModel, BaseViewHolder>

    private fun initAdapter(){
        // mList must hold no null entries, because convert force-unwraps item.
        mAdapter = object : BaseQuickAdapter<FocusUserModel, BaseViewHolder>(R.layout.item_focus, mList){
            override fun convert(helper: BaseViewHolder, item: FocusUserModel?) {
                loadAvatar(helper.getView<ImageView>(R.id.iv_avatar), item!!.avatar)
                helper.setText(R.id.tv_username, item.nickName)
                helper.setText(R.id.tv_id, "ID:${item.likeUserId}")
                helper.setText(R.id.tv_fans_num, "${item.beFollowNum.showBigNum()}")
                val tvFocus = helper.getView<TextView>(R.id.tv_follow)
                UiHelper.setTvFocus(tvFocus, item.isFollow)
                // Registering tv_follow as a child click target sends its taps to the child-click
                // listener below instead of the row click listener.
                helper.addOnClickListener(R.id.tv_follow)
            }
        }
        // A tap on the rest of the row opens the detail screen, passing the user id as a string
        // along with the nickname.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as FocusUserModel
            ActivityBuilder.startUserDetailActivity(
                this@FocusListActivity,
                item.likeUserId.toString(),
                item.nickName
            )
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as FocusUserModel
            when (view.id) {
                // The row model changes only when the callback's first flag is true. isFollow
                // takes the second flag, and the follower count moves one step to match: 10
                // becomes 11 on follow, or 9 on unfollow.
                R.id.tv_follow -> AnchorHelper.followOrCancelAnchor(item.likeUserId.toString()){
                        follow, isFollow ->
                    if (follow){
                        item.isFollow = isFollow
                        if (isFollow)
                            item.beFollowNum += 1
                        else item.beFollowNum -= 1
                        // The whole list is redrawn so that the button state and the count show
                        // the changed item.
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        rv.adapter = mAdapter
    }

    private fun loadData(){
        // Turning load-more back on at the start of a first-page request lets a new refresh page
        // past an earlier end of list.
        if (mPage == 1)
            srl.setNoMoreData(false)
        val params = HashMap<String, Any>()
        params["current"] = "$mPage"
        params["size"] = "20"
        NetClient.api.getFocusList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<FocusUserModel>>>(){
                override fun success(data: RestResult<BasePageModel<FocusUserModel>>) {
                    if (data.isSuccess){
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty later page marks the end of the list. An empty first page means
                        // the user follows nobody, so the empty view with a prompt is shown
                        // instead.
                        if (data.data?.records.isNullOrEmpty()) {
                            if (mPage != 1)
                                srl.setNoMoreData(true)
                            else
                                UiHelper.setEmptyView(this@FocusListActivity, mAdapter, "快去关注你喜欢的嘉宾吧~")
                        } else {
                            mList.addAll(data.data!!.records)
                        }

                        mAdapter.notifyDataSetChanged()
                        // This runs after both empty and non-empty pages, so the next load-more
                        // asks for the following page.
                        mPage++
                    } else {
                        // For a failure reported by the server, its message is shown and mPage
                        // stays unchanged.
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Both the refresh and load-more indicators are stopped, because the same request
                // serves both gestures.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

}
