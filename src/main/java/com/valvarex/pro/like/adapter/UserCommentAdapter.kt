/*
 * Shows each evaluation entry as a single text line built from its label and count.
 */
package com.valvarex.pro.like.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.AnchorEvaluateVo

class UserCommentAdapter(list: MutableList<AnchorEvaluateVo>) : BaseQuickAdapter<AnchorEvaluateVo, BaseViewHolder>(R.layout.item_user_comment, list) {

    override fun convert(helper: BaseViewHolder, data: AnchorEvaluateVo?) {
        // The label and number are joined by two spaces, for example "Kind  12". A null item
        // throws at the force-unwrap.
        helper.setText(R.id.tv_content, "${data!!.label}  ${data.num}")
    }
}
