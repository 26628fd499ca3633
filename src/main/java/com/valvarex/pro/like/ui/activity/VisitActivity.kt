/*
 * Shows a paged list of users who visited the current user, with pull-to-refresh, load-more, a
 * follow toggle on each row and a title-bar action that clears visit records after a confirmation
 * dialog. initView wires the title button and refresh listener, initData starts the first refresh,
 * and loadData fetches pages of 20 into mList, which the adapter renders directly. mPage is shared
 * state: refreshing and clearing reset it to 1, and each successful response advances it. The
 * clear button is enabled only while mList holds entries.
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
import com.valvarex.pro.like.model.VisitedUserModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.showBigNum
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.DialogUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.simple_refresh_rv.*

/**
 * @description 足迹
 */
class VisitActivity : BaseTitleActivity() {


    private lateinit var mAdapter: BaseQuickAdapter<VisitedUserModel, BaseViewHolder>

    // The adapter is built over this same list, so changes here become visible once
    // notifyDataSetChanged is called.
    private val mList = ArrayList<VisitedUserModel>()

    // Next page to request; after pages 1 and 2 load successfully it holds 3.
    var mPage: Int = 1

    override fun initView() {

        setGone(findViewById<TextView>(R.id.tv_title_right), true)
        findViewById<TextView>(R.id.tv_title_right).text = "清除"
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {

            DialogUtil.showDoubleTitleContentDialog(this, "注意", "是否清除今天以前的访问记录？", getString(R.string.cancel), "清除") {

                // The dialog callback's flag decides whether the clear request is sent.
                if (it)
                    deleteVisited()
            }
        }

        initAdapter()

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1 so a successful load replaces the list; load-more
                // reuses the already advanced page.
                mPage = 1
                loadData()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on every resume; before the first load finishes the list is empty, so the
        // button starts disabled.
        findViewById<TextView>(R.id.tv_title_right).isEnabled = mList.size > 0
    }

    override fun getContentId(): Int {
        return R.layout.simple_refresh_rv
    }


    private fun initAdapter() {

        mAdapter = object : BaseQuickAdapter<VisitedUserModel, BaseViewHolder>(R.layout.item_focus, mList) {
            override fun convert(helper: BaseViewHolder, item: VisitedUserModel?) {
                // A row with no item throws instead of rendering.
                item ?: throw NullPointerException()

                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
                helper.setText(R.id.tv_username, item.nickName)
                helper.setText(R.id.tv_id, "ID:${item.likeUserId}")
                helper.setText(R.id.tv_fans_num, item.beFollowNum.showBigNum())
                helper.setText(R.id.tv_declaration, item.declaration ?: "")

                // createTime is parsed by DateUtil, and the resulting time in milliseconds is
                // formatted for display.
                val date = DateUtil.getDate2(item.createTime)
                helper.setText(R.id.tv_time, DateUtil.getTimeShowString(date.time, true))

                // Row views are recycled, so both branches must set the age view's visibility; a
                // null or empty age hides it.
                if (item.age != null && item.age.isNotEmpty()) {
                    helper.setGone(R.id.tv_age, true)
                    helper.setText(R.id.tv_age, "${item.age}岁")

                } else {
                    helper.setGone(R.id.tv_age, false)
                }

                UiHelper.setTvFocus(helper.getView(R.id.tv_follow), item.isFollow)

                // Routes taps on the follow button to the child click listener below instead of
                // the row click.
                helper.addOnClickListener(R.id.tv_follow)

            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)

            item as VisitedUserModel
            // Row taps open the detail screen by userId, while the follow button uses likeUserId.
            ActivityBuilder.startUserDetailActivity(this, item.userId.toString(), item.nickName)

        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            item as VisitedUserModel

            when (view.id) {
                R.id.tv_follow -> {
                    AnchorHelper.followOrCancelAnchor(item.likeUserId.toString()) { success, isFollow ->
                        if (success) {

                            // The local model changes only on success, and the fan count moves by
                            // one, so 10 becomes 11 on follow, without reloading the page.
                            item.isFollow = isFollow

                            if (isFollow) {
                                item.beFollowNum++
                            } else {
                                item.beFollowNum--
                            }

                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

        }

        rv.adapter = mAdapter

    }

    override fun initData() {
        srl.autoRefresh()
    }


    private fun loadData() {

        // Clears the end-of-list flag up front so load-more works again after a refresh.
        if (mPage == 1) {
            srl.setNoMoreData(false)
        }

        val params = HashMap<String, Any>()
        params["current"] = mPage.toString()
        params["size"] = "20"

        NetClient.api.getVisitedList(params).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<BasePageModel<VisitedUserModel>>>() {
            override fun success(data: RestResult<BasePageModel<VisitedUserModel>>) {

                if (data.isSuccessV2) {

                    if (mPage == 1) {
                        srl.setNoMoreData(false)
                        // The list is emptied only when page 1 succeeds, so a failed refresh keeps
                        // the old rows.
                        mList.clear()
                    }

                    // An empty later page marks the end of the list; an empty first page shows the
                    // empty-state view instead.
                    if (data.data?.records.isNullOrEmpty()) {
                        if (mPage != 1) {
                            srl.setNoMoreData(true)
                        } else {
                            UiHelper.setEmptyView(this@VisitActivity, mAdapter, "暂时还没有嘉宾看过我~")

                        }
                    } else {
                        mList.addAll(data.data!!.records)
                    }


                    mAdapter.notifyDataSetChanged()
                    // Advances even when the page came back empty.
                    mPage++
                } else {
                    toast(data.message)
                }

                // Runs for both successful and unsuccessful results, keeping the clear button in
                // step with the list.
                findViewById<TextView>(R.id.tv_title_right).isEnabled = mList.size > 0
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }

            // Stops both indicators, since this callback does not track whether refresh or
            // load-more started the request.
            override fun end() {
                srl.finishRefresh()
                srl.finishLoadMore()
            }

        })

    }

    /*
    清除足迹
     */
    private fun deleteVisited() {
        // The clear request is sent with no parameters.
        val params = HashMap<String, Any>()

        NetClient.api.cleanVisitedList(params).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<BasePageModel<String>>>() {
            override fun success(data: RestResult<BasePageModel<String>>) {
                if (data.isSuccessV2) {
                    toast("清除成功！")
                    // Reloads from page 1 so the list shows what remains after clearing.
                    mPage = 1
                    loadData()
                } else {
                    toast(data.message)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }


        })

    }
}
