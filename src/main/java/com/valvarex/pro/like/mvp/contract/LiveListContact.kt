/*
 * Pairs a live-list screen's view with its presenter. The view exposes its RecyclerView, refresh
 * layout, page counter, request field map and sex value, and the presenter reads and updates them.
 * The presenter builds the list, fetches pages and updates like state.
 */
package com.valvarex.pro.like.mvp.contract

import androidx.recyclerview.widget.RecyclerView
import com.valvarex.pro.like.mvp.base.IBaseView
import com.valvarex.pro.like.mvp.base.IPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

interface LiveListContact {
    interface LiveListView : IBaseView {
        fun getRv(): RecyclerView

        fun getSrl(): SmartRefreshLayout

        fun getPage(): Int

        fun setPage(page: Int)

        fun getField(): HashMap<String, Any>

        fun getSex(): Int

        fun loadOtherData()

        fun setHasLoaded(hasload: Boolean)
    }

    interface LiveListPresenter : IPresenter<LiveListView> {
        fun initAdapterAndRv()

        fun getLiveList()

        /**
         * 刷新点赞数据
         */
        fun refreshLikeData(likeStatus: Boolean)
    }
}
