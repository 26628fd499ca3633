/*
 * Lays out the gift grid, switching each cell between a selected and an unselected look based on
 * the model's checked flag. A selected gift plays its SVGA effect when one is set, or otherwise
 * shows its cover image, along with the send button on a highlighted background. An unselected
 * gift always shows its cover and name. Both branches set every view they touch, because holders
 * are recycled across gifts.
 */
package com.valvarex.pro.like.adapter

import android.widget.ImageView
import android.widget.ProgressBar
import app.meltenix.kwa.common.util.SvgaUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.other.loadUrl

/**
 * 礼物列表
 */
class GiftAdapter(list: ArrayList<GiftModel>) : BaseQuickAdapter<GiftModel, BaseViewHolder>(R.layout.item_gift, list) {

    /**
     * Created on the first bind and reused for every later cell.
     */
    var parser: SVGAParser? = null



    override fun convert(helper: BaseViewHolder, data: GiftModel?) {
        if (parser == null) {
            parser = SVGAParser(mContext)
        }

        // Both the item and its checked flag must be non-null here.
        if (data!!.checked!!) {

           if(!StringUtils.isEmpty(data.svgaEffect)){
               helper.setGone(R.id.iv_cover, false)
               helper.setGone(R.id.svga_iv_ani, true)

               // Every "big" in the URL becomes "small", so ".../big/rose.svga" would load
               // ".../small/rose.svga".
               val   svgaUrl = data.svgaEffect!!.replace("big","small")
               SvgaUtils.startAnimatorOne(parser, helper.getView<SVGAImageView>(R.id.svga_iv_ani),  svgaUrl)
           }else{
               helper.setGone(R.id.iv_cover, true)
               helper.setGone(R.id.svga_iv_ani, false)

               val iv_cover = helper.getView<ImageView>(R.id.iv_cover)
               iv_cover.loadUrl(data.cover,defaultImg = R.mipmap.ic_default_gift)
           }



            helper.setText(R.id.tv_name, data.showName)
            helper.setText(R.id.tv_price, mContext.getString(R.string.d_currency, data.currency))
            helper.setGone(R.id.tv_name, false)
            helper.setGone(R.id.tv_send, true)
            helper.setBackgroundRes(R.id.fl_root, R.drawable.bg_gift_sel)
            helper.setGone(R.id.pb, true)
            val pb = helper.getView<ProgressBar>(R.id.pb)
            // Reset to zero in both states so a reused holder never carries progress from another
            // gift.
            pb.progress = 0
        } else {
            helper.setGone(R.id.iv_cover, true)
            helper.setGone(R.id.svga_iv_ani, false)

            val iv_cover = helper.getView<ImageView>(R.id.iv_cover)
            iv_cover.loadUrl(data.cover,defaultImg = R.mipmap.ic_default_gift)

            helper.setText(R.id.tv_name, data.showName)
            helper.setText(R.id.tv_price, mContext.getString(R.string.d_currency, data.currency))
            helper.setGone(R.id.tv_name, true)
            helper.setGone(R.id.tv_send, false)
            // Resource 0 clears the selected background.
            helper.setBackgroundRes(R.id.fl_root, 0)
            helper.setGone(R.id.pb, false)
            val pb = helper.getView<ProgressBar>(R.id.pb)
            pb.progress = 0
        }


    }

}
