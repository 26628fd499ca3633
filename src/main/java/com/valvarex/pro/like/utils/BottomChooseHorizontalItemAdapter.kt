/*
 * Binds each BottomListModel row of a horizontal bottom chooser, filling the tv_item text with the
 * title and the iv_icon image with imgRes.
 */
package com.valvarex.pro.like.utils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.BottomListModel

class BottomChooseHorizontalItemAdapter(private val items:List<*>, layoutResId: Int, data: MutableList<BottomListModel>?) :
    BaseQuickAdapter<BottomListModel, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: BottomListModel) {
        helper.setText(R.id.tv_item, item.title)
        // imgRes goes to setImageResource, so it must be a drawable resource id.
        helper.setImageResource(com.zalvavik.pro.like.R.id.iv_icon, item.imgRes)
    }
}
