/*
 * Binds a video grid cell that is either an "add/upload" placeholder tile (isAdd) or a posted
 * video with cover, like and share counts, duration and privacy label. The operate menu shows only
 * on videos owned by the logged-in user, read from SampleApplicationLike.mCurrentUser.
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
import com.valvarex.pro.like.other.showBigNum

class VideoAdapter(list: List<PicOrVideoModel>) : BaseQuickAdapter<PicOrVideoModel, BaseViewHolder>(R.layout.item_video, list) {

    override fun convert(helper: BaseViewHolder, data: PicOrVideoModel?) {
        /**
         * 判断视频上传状态用于显示ui
         */
        helper.setGone(R.id.iv_film, data!!.isAdd)
        // setGone shows a view when its flag is true. So the film icon and upload layout appear
        // only on the add tile, and the info layouts appear only on real videos.
        helper.setGone(R.id.layout_upload, data.isAdd)
        helper.setGone(R.id.layout_info, !data.isAdd)
        helper.setGone(R.id.layout_more_info, !data.isAdd)
        // The progress bar follows isUpload independently of isAdd.
        helper.setGone(R.id.pb, data.isUpload)
        if (data.isAdd) {
            // The add tile gets only the grey background. Counts, duration and the click listener
            // are skipped.
            helper.getView<ImageView>(R.id.iv_cover).loadUrl(R.drawable.bg_grey)
        } else {
            helper.getView<ImageView>(R.id.iv_cover).loadUrl(data.coverImgUrl, R.drawable.bg_grey)
            helper.setText(R.id.tv_like_num, data.likeNum.showBigNum())
            helper.setText(R.id.tv_forward_num, data.shareNum.showBigNum())
            // A null duration sets null text on the duration view.
            helper.setText(R.id.tv_video_duration, data.duration?.toString())
            val tvPrivate = helper.getView<TextView>(R.id.tv_is_private)
            UiHelper.setTvOvert(tvPrivate, data.isOvert)
            helper.addOnClickListener(R.id.layout_operate)
        }
        val userId = data.userId
        val mCurrentUser = SampleApplicationLike.mCurrentUser
        // The operate layout is visible only when a user is logged in and their id equals the
        // video's userId. With no current user, it is always gone.
        helper.setGone(R.id.layout_operate, mCurrentUser != null && userId == mCurrentUser.id)
    }
}
