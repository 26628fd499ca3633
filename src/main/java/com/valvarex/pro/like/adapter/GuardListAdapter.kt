/*
 * Fills each guard row with a rank number, nickname, total diamond contribution and avatar.
 */
package com.valvarex.pro.like.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.Guard
import com.valvarex.pro.like.other.loadAvatar

class GuardListAdapter(list: List<Guard>) : BaseQuickAdapter<Guard, BaseViewHolder>(R.layout.item_guard_user, list) {
    override fun convert(helper: BaseViewHolder, item: Guard) {
        // The number is the adapter position plus three, so position 0 shows 3 and position 5
        // shows 8.
        helper.setText(R.id.tv_number, (helper.adapterPosition + 3).toString())
        helper.setText(R.id.tv_username, item.nickName.toString())
        helper.setText(R.id.tv_contribution, item.totalFullDiamond.toString())
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
    }
}
