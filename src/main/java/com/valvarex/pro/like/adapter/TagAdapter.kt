/*
 * Binds each TagModel to an item_tag row by writing its label into tv_tag. The row layout and the
 * backing list come from BaseQuickAdapter.
 */
package com.valvarex.pro.like.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.TagModel
import com.valvarex.pro.like.ui.widget.HighLightTextView

class TagAdapter(list: List<TagModel>) : BaseQuickAdapter<TagModel, BaseViewHolder>(R.layout.item_tag, list) {
    override fun convert(helper: BaseViewHolder, data: TagModel?) {
        val tvTag = helper.getView<HighLightTextView>(R.id.tv_tag)
        // A null item throws here because of the non-null assertion.
        helper.setText(R.id.tv_tag, data!!.label)
    }
}
