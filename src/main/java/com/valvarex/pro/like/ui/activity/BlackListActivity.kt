/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more. mList is the
 * adapter's backing list and mPage is the next page to request. loadData() reads and updates both.
 * A refresh resets mPage to 1, and the first successful page replaces the list. Later pages are
 * appended to it. Each row's remove button unblocks that user through UserHelper and drops the row
 * locally.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.BlackUserModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

/**
 * Description:黑名单
 *
 */
class BlackListActivity : BaseTitleActivity() {
    override fun getContentId(): Int = R.layout.simple_refresh_rv

    // The same list instance is handed to the adapter, so changing it and then notifying the
    // adapter updates the screen.
    private val mList = arrayListOf<BlackUserModel>()
    // This is the page number the next loadData() call will request. It starts at 1 and goes up by
    // one after every successful response.
    var mPage = 1
    private lateinit var mAdapter: BaseQuickAdapter<BlackUserModel, BaseViewHolder>

    override fun initView() {
        initAdapter()
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts from page 1. Old rows stay visible until the new first page
                // arrives and clears them.
                mPage = 1
                loadData()
            }
        })
    }

    /**
     *适配
     */
    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<BlackUserModel, BaseViewHolder>(R.layout.item_black_user, mList) {
            override fun convert(helper: BaseViewHolder, data: BlackUserModel?) {
                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(data!!.avatar)
                helper.setText(R.id.tv_username, data.nickName)
                helper.setText(R.id.tv_id, "ID:" + data.userId)
                // Makes the remove button report taps through the item child click listener below.
                helper.addOnClickListener(R.id.tv_remove)
            }
        }

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val model = adapter.getItem(position) as BlackUserModel
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as BlackUserModel
            when (view.id) {
                R.id.tv_remove -> {
                    // A row is removed only when the callback reports true.
                    UserHelper.blackUser(model.userId.toString(), false) {
                        if (it) {
                            // The row is looked up by model and only removed if it is still
                            // present (index >= 0).
                            val index = mList.indexOf(model)
                            if (index >= 0) mAdapter.remove(index)
                            // Removing the last row switches the list to the empty view.
                            if (mList.size <= 0) setEmptyView()
                        }
                    }
                }
            }
        }

        rv.adapter = mAdapter


    }

    override fun initData() {
        // Setting off a refresh fires onRefresh, so the first load always starts from page 1.
        srl.autoRefresh() //第一次进入触发自动刷新
    }

    private fun loadData() {
        // Starting from page 1 clears any earlier "no more data" state so load-more works again.
        if (mPage == 1) srl.setNoMoreData(false)
        val map = HashMap<String, Any>()
        map["current"] = mPage.toString()
        // The page size is 20. Both paging values are sent as strings.
        map["size"] = "20"

        NetClient.api.getBlackList(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<BlackUserModel>>>() {
                override fun success(data: RestResult<BasePageModel<BlackUserModel>>) {
                    if (data.isSuccess) {
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // If page 3 comes back empty, load-more is marked finished and mPage still
                        // advances to 4. If page 1 comes back empty, the empty view is shown
                        // instead.
                        if (data.data?.records.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            } else {
                                setEmptyView()
                            }
                        } else {
                            mList.addAll(data.data!!.records)
                        }
                        mAdapter.notifyDataSetChanged()
                        mPage++
                    } else {
                        // On a rejected response mPage is not changed, so the next load asks for
                        // the same page again.
                        toast(data.message)
                    }

                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                override fun end() {
                    // Both indicators are stopped here, whichever gesture started the load.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

            })
    }

    /**
     *空视图
     */
    fun setEmptyView() {
        // This message is shown when the list has no blacklisted users.
        UiHelper.setEmptyView(this, mAdapter, "暂无拉黑用户")
    }
}
