/*
 * Shows banner models in a carousel from the youth banner library, with one full-size image view
 * per page built in code and no layout file. onCreateHolder makes the view, and onBindView fills
 * it: a blank cover falls back to the default avatar, and any other cover goes to the loadUrl
 * extension.
 */
package com.valvarex.pro.like.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.BannerModel
import com.valvarex.pro.like.other.loadUrl

class BannerAdapter(mDatas: List<BannerModel>?) : com.youth.banner.adapter.BannerAdapter<BannerModel, BannerAdapter.BannerViewHolder>(mDatas) {

    inner class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /**
     * A null model leaves the holder untouched, so a recycled page keeps whatever image it showed
     * before.
     */
    override fun onBindView(holder: BannerViewHolder?, data: BannerModel?, position: Int, size: Int) {
        data?.let {
            if (StringUtils.isEmpty(it.cover)) {
                holder?.imageView?.setImageResource(R.mipmap.ic_default_avatar)
            } else {
                holder?.imageView?.loadUrl(it.cover)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }


}
