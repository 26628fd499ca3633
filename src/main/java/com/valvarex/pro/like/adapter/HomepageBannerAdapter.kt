/*
 * Shows banner models in the home page carousel, inflating one layout per page instead of building
 * the view in code. The holder finds the cover image once when it is created. Binding then loads
 * the cover URL, or the default avatar when the cover is empty or null.
 */
package com.valvarex.pro.like.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.BannerModel
import com.valvarex.pro.like.other.loadUrl

class HomepageBannerAdapter(mDatas: List<BannerModel>?) : com.youth.banner.adapter.BannerAdapter<BannerModel, HomepageBannerAdapter.HomepageBannerViewHolder>(mDatas) {


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): HomepageBannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_home_banner, parent, false)
        return HomepageBannerViewHolder(view)
    }


    override fun onBindView(holder: HomepageBannerViewHolder?, data: BannerModel?, position: Int, size: Int) {
        // With a null model nothing is bound, and the page keeps its old image.
        data?.let {
            if (StringUtils.isEmpty(it.cover)) {
                holder?.imageView?.setImageResource(R.mipmap.ic_default_avatar)
            } else {
                holder?.imageView?.loadUrl(it.cover)
            }
        }
    }


    class HomepageBannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.iv_cover)
    }
}
