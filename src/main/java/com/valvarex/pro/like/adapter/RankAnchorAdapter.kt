/*
 * Fills each anchor ranking row with a nickname, rank number, amount in the big-number format and
 * avatar, plus an online status label set by UiHelper.
 */
package com.valvarex.pro.like.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.model.RankUserModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.showBigNum

class RankAnchorAdapter(list: List<RankUserModel>) : BaseQuickAdapter<RankUserModel, BaseViewHolder>(R.layout.item_rank_anchor, list) {

    override fun convert(helper: BaseViewHolder, data: RankUserModel?) {
        helper.setText(R.id.tv_username, data!!.nickName)
        // The rank is the layout position plus four, so the first row shows 4 and the second shows
        // 5; the item must be non-null.
        helper.setText(R.id.tv_num, (helper.layoutPosition + 4).toString())
        helper.setText(R.id.tv_amount_num, data.amount.showBigNum())
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(data.avatar)
        val tvOnlineStatus = helper.getView<TextView>(R.id.tv_online_status)
        UiHelper.setOnlineStatus(tvOnlineStatus, data.onlineStatus)
    }

}
