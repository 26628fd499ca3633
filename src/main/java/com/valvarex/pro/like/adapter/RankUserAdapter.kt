/*
 * Fills each user ranking row with a nickname, rank number, spent amount and avatar, with no
 * online status.
 */
package com.valvarex.pro.like.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.RankUserModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.showBigNum

class RankUserAdapter(list: List<RankUserModel>) : BaseQuickAdapter<RankUserModel, BaseViewHolder>(R.layout.item_rank_user, list) {
    override fun convert(helper: BaseViewHolder, data: RankUserModel?) {
        helper.setText(R.id.tv_username, data!!.nickName)
        // The rank is the layout position plus four, so the first row reads 4 and the tenth reads
        // 13; the item must be non-null.
        helper.setText(R.id.tv_num, (helper.layoutPosition + 4).toString())
        helper.setText(R.id.tv_spend, data.amount.showBigNum())
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(data.avatar)
    }
}
