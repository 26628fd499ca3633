/*
 * Declares both sides of a trend-list screen. The presenter reads extras from a Bundle, fetches
 * pages by number, sets up the RecyclerView and posts comments. The view reports the end of
 * paging, finishes requests, refreshes and shows or hides the comment input.
 */
package com.valvarex.pro.like.mvp.contract

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.valvarex.pro.like.model.CommentConfig
import com.valvarex.pro.like.mvp.base.IBaseView
import com.valvarex.pro.like.mvp.base.IPresenter

interface TrendListContact {
    interface TrendListView : IBaseView {
        fun setNoMoreData(noMoreData: Boolean)

        fun finishRequest()

        fun setHasLoaded(b: Boolean)

        fun autoRefresh()

        fun clearCommentText()

        /**
         * Since commentConfig defaults to null, callers that only change the visibility can omit
         * it.
         */
        fun updateEditTextBodyVisible(visibility: Int, commentConfig: CommentConfig? = null)
    }

    interface TrendListPresenter : IPresenter<TrendListView> {

        /**
         * 添加评论
         * @param content 评论内容
         * @param config
         */
        fun addComment(content: String, config: CommentConfig)

        fun getExtraData(bundle: Bundle?)

        fun getTrendList(page: Int)

        fun initRecyclerView(rv: RecyclerView)
    }
}
