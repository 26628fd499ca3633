/*
 * Renders FavoriteItem user names as one line of text: a like icon, the names joined by commas,
 * then the count. Assigning datas rebuilds the whole spannable text through notifyDataSetChanged
 * and installs a movement method built with itemSelectorColor. Each name becomes a
 * SpannableClickable in itemColor, and a click on it reports that name's index to the
 * OnItemClickListener.
 */
package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.FavoriteItem

class PraiseListView : AppCompatTextView {
    private var itemColor: Int = 0
    private var itemSelectorColor: Int = 0
    var datas: List<FavoriteItem>? = null
        set(datas) {
            field = datas
            notifyDataSetChanged()
        }
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * 对自定义属性进行解析
     */
    private fun init(attrs: AttributeSet?) {
        // Index 0 gives the name color and index 1 the selector color, and each falls back to a
        // color resource when unset. recycle sits in finally so the TypedArray is released even if
        // reading fails.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0)
        try {
            itemColor = a.getColor(0, resources.getColor(R.color.praise_item_default))
            itemSelectorColor = a.getColor(1, resources.getColor(R.color.praise_item_selector_default))
        } finally {
            a.recycle()
        }
    }

    fun notifyDataSetChanged() {
        val builder = SpannableStringBuilder()
        // Null or empty data leaves the text empty. For users A and B the text becomes the icon,
        // then "A, B 2人已点赞".
        if (datas != null && datas!!.isNotEmpty()) {
            builder.append(setImageSpan())
            val size = datas!!.size
            for (i in 0 until size) {
                //点赞人的名字
                builder.append(setClickableSpan(datas!![i].userName, i))
                if (i != datas!!.size - 1) {
                    builder.append(", ")
                } else {
                    //人数
                    builder.append(" " + datas?.size + "人已点赞")
                }
            }
        }
        text = builder
        movementMethod = CircleMovementMethod(itemSelectorColor)
    }

    /**
     * 设置图标
     *
     * @return ss
     */
    private fun setImageSpan(): SpannableString {
        // Only the first of the two spaces gets the icon span, and the second stays as a gap
        // before the first name.
        val ss = SpannableString("  ")//前边为图标预留的
        val drawable = ImageSpan(context, R.drawable.ic_dynamic_likelist, ImageSpan.ALIGN_BASELINE)
        ss.setSpan(drawable, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    /**
     * 点赞人的名字可点击
     *
     * @param textStr
     * @return ss
     */
    private fun setClickableSpan(textStr: String, position: Int): SpannableString {
        val ss = SpannableString(textStr)
        val clickableSpan = object : SpannableClickable(itemColor) {
            override fun onClick(widget: View) {
                // The listener is read at click time, so a listener set after the data still
                // receives clicks. position is the index captured when the span was built.
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(position)
                }
            }
        }
        ss.setSpan(clickableSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
