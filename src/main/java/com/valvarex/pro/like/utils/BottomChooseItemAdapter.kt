/*
 * Binds each string row of the bottom chooser to the tv_item text view. The item is nullable and
 * is passed to setText unchanged.
 */
package com.valvarex.pro.like.utils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R

class BottomChooseItemAdapter(private val items:List<*>, layoutResId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_item, item)
    }
}
