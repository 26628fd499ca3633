/*
 * Loads a paged list of recommended users into a grid and keeps it in step with pull-to-refresh
 * and load-more. initAdapterAndRv must run first, since it installs the refresh listener and
 * creates mAdapter, which getLiveList, onSuccess and refreshLikeData all use. Each request sends
 * the view's field map, appends the returned records to mList and advances the view's page, and a
 * refresh first resets the page to 1. The clicked row's index is kept so refreshLikeData can later
 * update that row's like flag.
 */
package com.valvarex.pro.like.mvp.presenter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.LiveAdapter
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.LocationHelper
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.RecommendUserInfoBean
import com.valvarex.pro.like.mvp.base.BasePresenter
import com.valvarex.pro.like.mvp.contract.LiveListContact
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.RecyclerViewUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class LiveListPresenter : BasePresenter<LiveListContact.LiveListView>(), LiveListContact.LiveListPresenter {
    /**
     * Assigned in initAdapterAndRv; because it is lateinit, any use before that call throws.
     */
    private lateinit var mAdapter: LiveAdapter
    /**
     * 当前点击的条目
     */
    private var mCurrentClickPosition = 0
    /**
     * Row data handed to mAdapter; it is cleared when page 1 arrives and appended to on later
     * pages.
     */
    private val mList = ArrayList<RecommendUserInfoBean>()

    /**
     * Serves both refresh and load-more; which page is requested depends only on what the view
     * puts in its field map, while paging state is handled in onSuccess.
     */
    override fun getLiveList() {
        val srl = view.getSrl()
        val field = view.getField()
        val observable = NetClient.api.getRecommendUser(field)
            .compose(NetworkScheduler.compose())
        observable.bindToLifecycle(view.rxActivity)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel<RecommendUserInfoBean>>>() {
                override fun success(data: RestResult<BasePageModel<RecommendUserInfoBean>>) {
                    if (data.isSuccessV2) {
                        onSuccess(data)
                    } else if (data.code == 403) {
                        UiHelper.setEmptyView(view.rxActivity, mAdapter, view.rxActivity.getString(R.string.not_login))
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Stops both the refresh and the load-more indicator, because this one request
                // path serves either trigger, then posts a HOME_REFRESH_SUCCESS event.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    EventBusUtil.sendEvent(MessageEvent("HOME_REFRESH_SUCCESS"))
                }
            })
    }

    private fun onSuccess(data: RestResult<BasePageModel<RecommendUserInfoBean>>) {
        val pageModel = data.data
        val list = pageModel?.records

        val srl = view.getSrl()
        val page = view.getPage()

        // Page 1 means a fresh load, so the no-more-data flag is reset and old rows are dropped
        // before the new ones are added.
        if (page == 1) {
            srl.setNoMoreData(false)
            mList.clear()
        }

        // An empty later page marks the end of paging, while an empty first page shows the empty
        // view.
        if (list.isNullOrEmpty()) {
            if (page != 1) {
                srl.setNoMoreData(true)
            } else {
                UiHelper.setEmptyView(view.rxActivity, mAdapter, "暂无伴聊")
            }
        } else {
            mList.addAll(list)
            view.setHasLoaded(true)
        }
        // The counter advances even when nothing came back; for example, an empty page 3 sets
        // no-more-data and still moves the page to 4.
        view.setPage(view.getPage() + 1)
        mAdapter.notifyDataSetChanged()
    }

    override fun initAdapterAndRv() {
        //初始化下拉刷新控件
        view.getSrl().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // When type is 1 and no location is cached, refresh waits on LocationHelper. A
                // true in the second callback refreshes. A false there, or a true in the first
                // callback, shows the location error and ends the refresh.
                if (view.getField()["type"] == 1) {
                    if (SampleApplicationLike.mLocation == null) {
                        LocationHelper(view.rxActivity).locate(
                            {
                                if (it) {
                                    setLocationErrorTip()
                                    view.getSrl().finishRefresh()
                                }
                            },
                            {
                                if (it) {
                                    refresh()
                                } else {
                                    view.getSrl().finishRefresh()
                                    setLocationErrorTip()
                                }
                            })
                    } else {
                        refresh()
                    }
                } else {
                    refresh()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getLiveList()
            }
        })

        val rv = view.getRv()
        RecyclerViewUtil.changeItemAnimation(rv, false)
        val spanCount: Int
        val layoutId: Int
        // Sex 0 uses item_live in two columns and sex 1 uses item_female_live in one column. Any
        // other value falls back to item_live in two columns.
        if (view.getSex() == 0) {
            layoutId = R.layout.item_live
            spanCount = 2
        } else {
            if (view.getSex() == 1) {
                spanCount = 1
                layoutId = R.layout.item_female_live
            } else {
                spanCount = 2
                layoutId = R.layout.item_live
            }

        }
        rv.layoutManager = GridLayoutManager(view.rxActivity, spanCount)

        mAdapter = LiveAdapter(mList, layoutId, view.getSex() == 0)
        mAdapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.getItem(position) as RecommendUserInfoBean
                // The position is stored before the detail screen opens, so refreshLikeData later
                // updates this same row.
                mCurrentClickPosition = position
                // The qualifier is needed because the click parameter named view shadows the
                // presenter's view.
                ActivityBuilder.startUserDetailActivity(this@LiveListPresenter.view.rxActivity, bean.id.toString(), bean.nickName)
                mAdapter.stopPlay()
            }
        })

        rv.adapter = mAdapter
    }

    internal fun setLocationErrorTip() {
        UiHelper.setEmptyView(view.rxActivity, mAdapter, view.rxActivity.getString(R.string.location_refuse))
    }

    /**
     * Setting page 1 before fetching makes onSuccess clear the old rows; the view's other data is
     * then reloaded alongside.
     */
    internal fun refresh() {
        view.setPage(1)
        getLiveList()
        view.loadOtherData()
    }

    fun getCurrentClickPositon() = mCurrentClickPosition

    /**
     * 刷新点赞数据
     */
    override fun refreshLikeData(isLike: Boolean) {
        // The ?. call skips setting the flag when no item sits at the stored position, for example
        // after a refresh returned fewer rows.
        mAdapter.getItem(mCurrentClickPosition)?.isLiked = isLike
        mAdapter.notifyItemChanged(mCurrentClickPosition)
    }

}
