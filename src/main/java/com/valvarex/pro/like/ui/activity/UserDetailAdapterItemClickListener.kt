/*
 * Shared item-child click listener for a BaseQuickAdapter; it receives the adapter, the clicked
 * view and the position, and takes no action.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal object UserDetailAdapterItemClickListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
    }
}
