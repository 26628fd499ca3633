/*
 * Item-child click handler for the list. It flips isCheck on the tapped model and redraws that
 * row, and TodayFateConfirmClick later reads that flag.
 */
package com.valvarex.pro.like.utils

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvarex.pro.like.model.GreetChatUpModel

class TodayFateItemClick(private val mAdapter: TodayFateAdapter) :

    BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {

        // The cast throws if the adapter's item at this position is not a
        // GreetChatUpModel.ChatUpModel.
        val tm = adapter.getItem(position) as GreetChatUpModel.ChatUpModel
        tm.isCheck = !tm.isCheck
        // Only the changed row is redrawn, through mAdapter rather than the adapter argument.
        mAdapter.notifyItemChanged(position)
    }

}
