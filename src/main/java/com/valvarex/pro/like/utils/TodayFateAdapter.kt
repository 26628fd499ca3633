/*
 * A list adapter that binds each chat-up item's nickname, avatar and checked state. It also
 * registers root_layout so that taps there go to the adapter's child click listener.
 */
package com.valvarex.pro.like.utils

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.model.GreetChatUpModel
import com.valvarex.pro.like.other.loadAvatar
import com.zalvavik.pro.like.R

class TodayFateAdapter(
    private val datas: List<GreetChatUpModel.ChatUpModel>?, layoutResId: Int, data: List<GreetChatUpModel.ChatUpModel>?
) : BaseQuickAdapter<GreetChatUpModel.ChatUpModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, data: GreetChatUpModel.ChatUpModel?) {
        helper.setText(R.id.tv_name, data?.nickName)
        helper.getView<ImageView>(R.id.iv_cover).loadAvatar(data?.avatar)
        helper.addOnClickListener(R.id.root_layout)
        // This id comes from the R class of package com.valvarex.pro.like, unlike the imported R
        // used for the other ids.
        helper.setChecked(com.valvarex.pro.like.R.id.cb_check, data!!.isCheck)
    }

}
