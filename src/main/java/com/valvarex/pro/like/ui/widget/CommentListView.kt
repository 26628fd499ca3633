package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.TrendCommentModel

/**
 * The comments under a trend, one line each: "name: text" or "name 回复 other: text", with the
 * names opening the user.
 */
class CommentListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var onItemClickListener: OnItemClickListener? = null
    private val nameColor = ContextCompat.getColor(context, R.color.praise_item_default)
    private val selectorColor = ContextCompat.getColor(context, R.color.praise_item_selector_default)

    init {
        orientation = VERTICAL
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setDatas(datas: List<TrendCommentModel>?) {
        removeAllViews()
        datas?.forEachIndexed { position, comment -> addView(itemView(position, comment)) }
    }

    private fun itemView(position: Int, comment: TrendCommentModel): View {
        val builder = SpannableStringBuilder()
        appendName(builder, comment.userName, comment.userId)
        if (!comment.replyUserName.isNullOrEmpty()) {
            builder.append(" 回复 ")
            appendName(builder, comment.replyUserName!!, comment.replyUserId ?: "")
        }
        builder.append(": ").append(comment.content)
        return TextView(context).apply {
            text = builder
            movementMethod = CircleMovementMethod(selectorColor)
            setOnClickListener { onItemClickListener?.onItemClick(position) }
            setOnLongClickListener {
                onItemClickListener?.onItemLongClick(position)
                true
            }
        }
    }

    private fun appendName(builder: SpannableStringBuilder, name: String, userId: String) {
        val start = builder.length
        builder.append(name)
        builder.setSpan(object : SpannableClickable(nameColor) {
            override fun onClick(widget: View) {
                onItemClickListener?.onItemUserClick(userId)
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
        fun onItemUserClick(userId: String)
    }
}
