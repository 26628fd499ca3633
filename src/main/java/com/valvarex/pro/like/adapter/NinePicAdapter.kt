/*
 * Shows a grid of image URLs and opens the full-size viewer when one is tapped.
 */
package com.valvarex.pro.like.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadUrlNoCache
import com.valvarex.pro.like.utils.Utils

class NinePicAdapter(mList: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_nine_pic, mList) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        val imageView = helper.getView<ImageView>(R.id.iv)
        val layoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
        // Size depends on the count of all items. A single picture spans the screen width minus
        // 32dp and is 200dp high. Otherwise each picture is a square whose side is a third of the
        // screen width minus 64dp. On a 1080px screen at density 3, that gives 984x600 or 296x296.
        if (data.size == 1) {
            layoutParams.width = Utils.getScreenPxWidth(mContext) - Utils.dip2px(mContext, 32f)
            layoutParams.height = Utils.dip2px(mContext, 200f)
        } else {
            layoutParams.width = (Utils.getScreenPxWidth(mContext) - Utils.dip2px(mContext, 64f)) / 3
            layoutParams.height = (Utils.getScreenPxWidth(mContext) - Utils.dip2px(mContext, 64f)) / 3
        }

        imageView.layoutParams = layoutParams
        imageView.loadUrlNoCache(item, R.mipmap.ic_default_rect, SizeUtils.dp2px(4f))

        imageView.setOnClickListener {
            // The position is read when the image is tapped, not when it is bound.
            startBigPic(helper.layoutPosition)
        }
    }

    private fun startBigPic(position: Int) {
        val imgList = ArrayList<String>()
        // The viewer gets a copy of the full list, with the position as its start index.
        imgList.addAll(data)
        ActivityBuilder.startBigPicActivity(mContext, imgList, position)
    }
}
