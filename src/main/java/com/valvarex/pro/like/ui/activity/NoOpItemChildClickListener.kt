/*
 * Item-child click listener whose handler is empty, so any child click in a BaseQuickAdapter list
 * is ignored.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

object NoOpItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
    }
}
