/*
 * Binds the user's photo and video tiles, where an item flagged isAdd is the upload tile and every
 * other item shows content. Content is blurred when not overt and carries a private label. The
 * more-info area shows only on the current user's own items.
 */
package com.valvarex.pro.like.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.model.PicOrVideoModel
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.utils.GlideUtils

class PicAdapter(list: List<PicOrVideoModel>) : BaseQuickAdapter<PicOrVideoModel, BaseViewHolder>(R.layout.item_pic, list) {

    override fun convert(helper: BaseViewHolder, data: PicOrVideoModel?) {
        // The item must be non-null; passing true shows a view and false hides it.
        helper.setGone(R.id.iv_photo, data!!.isAdd)
        helper.setGone(R.id.layout_upload, data.isAdd)
        helper.setGone(R.id.layout_info, !data.isAdd)
        helper.setGone(R.id.layout_more_info, !data.isAdd)
        helper.setGone(R.id.pb, data.isUpload)
        val imageView = helper.getView<ImageView>(R.id.iv_cover)
        if (data.isAdd) {
            imageView.loadUrl(R.drawable.bg_grey)
            helper.setGone(R.id.tv_is_private, false)
        } else {
            val requestOptions = GlideUtils.getDefaultOption(isBlur = !data.isOvert)
            //加载图片
            GlideUtils.loadImg(imageView, data.resourceUrl, options = requestOptions)

            val tvIsPrivate = helper.getView<TextView>(R.id.tv_is_private)
            UiHelper.setTvOvert(tvIsPrivate, data.isOvert)

            helper.setGone(R.id.tv_is_private, true)
            // The operate area fires item child clicks only on content tiles.
            helper.addOnClickListener(R.id.layout_operate)//更多
        }
        val userId = data.userId
        val currentUser = SampleApplicationLike.mCurrentUser
        // This overrides the visibility set above, so ownership alone decides it, and it stays
        // hidden when no user is logged in.
        helper.setGone(R.id.layout_more_info, currentUser != null && userId == currentUser.id)
    }

}
