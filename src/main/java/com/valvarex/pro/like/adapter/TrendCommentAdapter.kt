/*
 * Binds one comment row: avatar, formatted time, nickname and text, with a floor number shown only
 * for top-level comments. The isInnerComment flag switches the row between a top-level comment and
 * a reply inside a comment thread. Clicks on the reply-count and report views go to the adapter's
 * child-click listener.
 */
package com.valvarex.pro.like.adapter

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.TrendCommentModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.utils.DateUtil

class TrendCommentAdapter(list: MutableList<TrendCommentModel>, private val isInnerComment: Boolean = false) : BaseQuickAdapter<TrendCommentModel, BaseViewHolder>(R.layout.item_trend_comment, list) {

    override fun convert(helper: BaseViewHolder, data: TrendCommentModel?) {
        // The row model is force-unwrapped, so a null item in the list throws here.
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(data!!.avatar)
        // The creation time is first formatted as "yyyy-MM-dd HH:mm:ss", and that string is then
        // passed to DateUtil.getSimpleTime for display.
        helper.setText(R.id.tv_time, DateUtil.getSimpleTime(DateUtil.format(data.createTime, "yyyy-MM-dd HH:mm:ss")))
        helper.setText(R.id.tv_name, data.nickName)
        helper.setText(R.id.tv_layer, "#${data.layer}")
        // The floor label is visible only for top-level comments and is gone for inner replies.
        helper.setGone(R.id.tv_layer, !isInnerComment)

        helper.setText(R.id.tv_findmore, mContext.getString(R.string.d_reply, data.commentNum))
        // The reply-count link shows only on a top-level comment that has replies not yet loaded.
        // Once isLoadComplete is set, the link hides.
        helper.setGone(R.id.tv_findmore, data.commentNum > 0 && !data.isLoadComplete && !isInnerComment)
        helper.addOnClickListener(R.id.tv_findmore)
        helper.addOnClickListener(R.id.tv_report)

        // Reply styling needs an inner comment with a non-null, non-empty beNickName. Otherwise
        // the plain content is shown.
        if (isInnerComment && !(data.beNickName?.isNullOrEmpty() ?: true)) {
            val s = "回复 ${data.beNickName}:${data.content}"
            // For example, beNickName "Amy" and content "hi" give "回复 Amy:hi". "回复 " is three
            // characters, so the span covers indexes 3 to 6, which is exactly "Amy".
            val builder = SpannableStringBuilder(s)
            // highlight the replied-to nickname after the 3-char prefix
            builder.setSpan(ForegroundColorSpan(getResColor(R.color.colorPrimary)), 3, data.beNickName!!.length + 3, 33)
            helper.setText(R.id.tv_content, builder)
        } else helper.setText(R.id.tv_content, data.content)
    }
}
