/*
 * Binds topic list rows: the title, formatted read and discussion counts, and either the cover
 * image or a grey placeholder showing the topic's first letter. When showRank is true, the row's
 * layout position picks a ranking badge. The first three rows get medal images and later rows get
 * a number. When showRank is false, both badge views are hidden.
 */
package com.valvarex.pro.like.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.TopicListModel
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.showBigNum

class TopicAdapter(list: List<TopicListModel>, val showRank: Boolean = false)
    : BaseQuickAdapter<TopicListModel, BaseViewHolder>(R.layout.item_topic, list) {

    override fun convert(helper: BaseViewHolder, data: TopicListModel?) {
        helper.setText(R.id.tv_title, data!!.topicName)
        helper.setText(R.id.tv_read_count, showBigNum(data.readNum))
        helper.setText(R.id.tv_discussion_count, showBigNum(data.discussNum))

        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        if (data.coverImg.isNullOrEmpty()) {
            helper.setGone(R.id.tv_default_word, true)
            ivPic.setImageResource(R.mipmap.ic_topic_default_grey)
            // The placeholder letter is the first character left after every '#' is removed, so
            // "#Travel#" shows "T".
            helper.setText(R.id.tv_default_word, data.topicName.replace("#", "")[0].toString())
        } else {
            helper.setGone(R.id.tv_default_word, false)
            ivPic.loadUrl(data.coverImg, R.mipmap.ic_topic_default)
        }

        if (showRank) {
            // Example: position 0 shows ic_topic_top1 and hides the number, while position 5 hides
            // the image and shows "6".
            val position = helper.layoutPosition
            helper.setGone(R.id.iv_rank_pic, position < 3)
            helper.setImageResource(R.id.iv_rank_pic, when (position) {
                0 -> R.mipmap.ic_topic_top1
                1 -> R.mipmap.ic_topic_top2
                2 -> R.mipmap.ic_topic_top3
                else -> 0
            })

            helper.setGone(R.id.tv_rank_num, position > 2)
            helper.setText(R.id.tv_rank_num, "${position + 1}")
        } else {
            // showRank is false in this branch, so both calls hide the badge views; a view bound
            // earlier with a badge does not keep it.
            helper.setGone(R.id.iv_rank_pic, showRank)
            helper.setGone(R.id.tv_rank_num, showRank)
        }
    }
}
