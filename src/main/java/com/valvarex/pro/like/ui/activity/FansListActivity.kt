/*
 * Shows the current user's fans as a paged list with pull-to-refresh and load-more. Refresh and
 * load-more both call loadData, which fetches 20 records at page mPage. On page 1 it replaces the
 * list, on later pages it appends, and mPage advances after each successful response. The adapter
 * wraps mList directly, so every change to mList is shown only after notifyDataSetChanged. Tapping
 * a row opens that user's detail page, and tapping its follow button toggles the follow state and
 * updates the shown count locally.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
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
import com.valvarex.pro.like.model.FansUserModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.showBigNum
import com.valvarex.pro.like.other.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

/**
 * 我的粉丝
 */
class FansListActivity : BaseTitleActivity() {

    /**
     * 页码
     */
    var mPage = 1
    // Backing list handed to the adapter by reference; loadData mutates it and then notifies the
    // adapter.
    private val mList = ArrayList<FansUserModel>()

    // Assigned in initAdapter; any use before initView has run would throw.
    private lateinit var mAdapter: BaseQuickAdapter<FansUserModel, BaseViewHolder>

    override fun getContentId(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun initView() {
        initAdapter()
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the success handler clear mList instead of appending.
                mPage = 1
                loadData()
            }
        })
    }

    override fun initData() {
        // autoRefresh fires the onRefresh listener, so the first page loads through the same path
        // as a manual pull, which requires the listener from initView to be set already.
        srl.autoRefresh()
    }


    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<FansUserModel, BaseViewHolder>(R.layout.item_focus, mList) {
            override fun convert(helper: BaseViewHolder, item: FansUserModel?) {
                val avatar = helper.getView<ImageView>(R.id.iv_avatar)
                loadAvatar(avatar, item!!.avatar)
                helper.setText(R.id.tv_username, item.nickName)
                // The shown ID uses likeUserId, while the row click below passes userId to the
                // detail page.
                helper.setText(R.id.tv_id, "ID:${item.likeUserId}")
                helper.setText(R.id.tv_fans_num, showBigNum(item.beFollowNum))

                val follow = helper.getView<TextView>(R.id.tv_follow)
                UiHelper.setTvFocus(follow, item.isFollow)
                helper.addOnClickListener(R.id.tv_follow)
            }
        }
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // position indexes into mList, the list the adapter was built on.
                val model = adapter!!.getItem(position) as FansUserModel
                ActivityBuilder.startUserDetailActivity(this@FansListActivity, model.userId.toString(), model.nickName)
            }
        }
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val model = adapter!!.getItem(position) as FansUserModel
                when (view!!.id) {
                    R.id.tv_follow -> {
                        // The callback reports whether the request succeeded and the resulting
                        // follow state; nothing changes locally on failure.
                        AnchorHelper.followOrCancelAnchor(model.likeUserId.toString()) { success, follow ->
                            if (success) {
                                model.isFollow = follow
                                if (follow)
                                    // Count is adjusted in place rather than reloaded, e.g. 10
                                    // becomes 11 on follow and 9 on unfollow.
                                    model.beFollowNum += 1
                                else
                                    model.beFollowNum -= 1

                                // Rebinds every row, not only the tapped one.
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }

        rv.adapter = mAdapter
    }


    private fun loadData() {
        // Clears any earlier "no more data" mark so load-more works again after a refresh.
        if (mPage == 1) srl.setNoMoreData(false)

        val map = HashMap<String, Any>()
        map["current"] = mPage.toString()
        map["size"] = "20"

        NetClient.api
                .getFansList(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this).subscribe(object : NetResponse<RestResult<BasePageModel<FansUserModel>>>() {
                    override fun success(data: RestResult<BasePageModel<FansUserModel>>) {
                        if (data.isSuccess) {
                            // The list is cleared only once the response arrives, so old rows stay
                            // visible while the refresh runs.
                            if (mPage == 1) {
                                srl.setNoMoreData(false)
                                mList.clear()
                            }

                            // An empty first page shows the empty view; an empty later page marks
                            // the end of the list.
                            if (data.data?.records.isNullOrEmpty()) {
                                if (mPage != 1)
                                    srl.setNoMoreData(true)
                                else {
                                    UiHelper.setEmptyView(this@FansListActivity, mAdapter, "暂时还没嘉宾喜欢我~")
                                }
                            } else {
                                mList.addAll(data.data!!.records)
                            }

                            mAdapter.notifyDataSetChanged()
                            // After page 1 loads, mPage is 2, so the next load-more requests page
                            // 2.
                            mPage++
                        } else
                            toast(data.message)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        // the page only advances on success, so it stays as it is here
                        toast(errorModel.message)
                    }

                    // Both indicators are stopped because loadData does not record whether a
                    // refresh or a load-more started the request.
                    override fun end() {
                        srl.finishRefresh()
                        srl.finishLoadMore()
                    }
                })
    }


}
