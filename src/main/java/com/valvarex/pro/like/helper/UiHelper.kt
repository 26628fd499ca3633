/*
 * Stateless helpers that style TextViews and lists: compound icons, status and follow labels,
 * clickable topic spans, highlighted or colored substrings, empty views, durations and a
 * tap-forwarding touch listener. The label setters delegate icons to setTvDrawable and read
 * strings through AppContext.context. Substring styling in setTextHighLight and changeColor spans
 * only the first occurrence of each target, with changeColor going through the private setSpan.
 * Touch listeners set by handleWanbaContent and fixGridManagerBlankClick replace any listener
 * already on the view.
 */
package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.ui.widget.TouchTextView
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.RegexUtil

object UiHelper {

    /**
     * Puts the drawable on the side chosen by gravity; a resId of 0 clears all four sides, while a
     * null gravity or any value other than START, TOP, END or BOTTOM leaves the existing drawables
     * untouched.
     */
    fun setTvDrawable(tv: TextView, drawableResId: Int, gravity: Int?) {
        if (drawableResId == 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(tv.context, drawableResId)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            when (gravity) {
                Gravity.START -> {
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
                Gravity.TOP -> {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                }
                Gravity.END -> {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
                Gravity.BOTTOM -> {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
                }
            }
        }
    }

    /**
     * Maps 0 to offline, 1 to online, 2 to busy and 3 to do-not-disturb, with 3 reusing the busy
     * icon; any other value only makes the view visible and keeps its old text and icon.
     */
    fun setOnlineStatus(tv: TextView, status: Int) {
        tv.visibility = View.VISIBLE
        when (status) {
            0 -> {
                tv.text = AppContext.context.getString(R.string.offline)
                setTvDrawable(tv, R.mipmap.ic_ranklist_offline, Gravity.START)
            }
            1 -> {
                tv.text = AppContext.context.getString(R.string.online)
                setTvDrawable(tv, R.mipmap.ic_ranklist_online, Gravity.START)
            }
            2 -> {
                tv.text = AppContext.context.getString(R.string.busy)
                setTvDrawable(tv, R.mipmap.ic_ranklist_busy, Gravity.START)
            }
            3 -> {
                tv.text = AppContext.context.getString(R.string.disturb)
                setTvDrawable(tv, R.mipmap.ic_ranklist_busy, Gravity.START)
            }
        }
    }

    fun setTvOvert(tv: TextView, overt: Boolean) {
        if (overt) {
            tv.text = AppContext.context.getString(R.string.overt)
            tv.setTextColor(Color.WHITE)
            setTvDrawable(tv, R.mipmap.ic_unlock, Gravity.START)
        } else {
            tv.text = AppContext.context.getString(R.string.privatee)
            tv.setTextColor(R.color.colorPrimary.getResColor())
            setTvDrawable(tv, R.mipmap.ic_lock_pink, Gravity.START)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun handleWanbaContent(tv: TextView, content: String, needGoto: Boolean = true) {
        val s = SpannableStringBuilder(content)
        val topics = RegexUtil.topics(content)
        for (bean in topics) {
            s.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ActivityBuilder.startTopicDetailActivity(tv.context, bean.content)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = R.color.topic_user_color.getResColor()
                    ds.isUnderlineText = false
                }
            }, bean.start, bean.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        tv.text = s
        if (needGoto) {
            tv.setOnTouchListener(TouchTextView(s))
        }
    }

    fun setTvFocus(tv: TextView, focus: Boolean) {
        if (focus) {
            setTvDrawable(tv, R.mipmap.ic_live_followed, Gravity.START)
            tv.setBackgroundResource(R.drawable.bg_stroke_primary_r99)
            tv.setTextColor(R.color.colorPrimary.getResColor())
            tv.text = AppContext.context.getString(R.string.already_follow)
        } else {
            setTvDrawable(tv, R.mipmap.ic_follow_grey, Gravity.START)
            tv.setBackgroundResource(R.drawable.bg_stroke_dd_r99)
            tv.setTextColor(R.color.nine.getResColor())
            tv.text = AppContext.context.getString(R.string.add_focus)
        }
    }

    /**
     * 设置空页面
     * @param context Context
     * @param adapter BaseQuickAdapter<Any, BaseViewHolder>
     * @param str String
     * @param wrap Boolean
     */
    fun <T> setEmptyView(context: Context, adapter: BaseQuickAdapter<T, BaseViewHolder>, str: String, wrap: Boolean = false) {
        // wrap picks the wrap-content empty layout, otherwise the match-parent one; it is inflated
        // without a parent and then handed to the adapter.
        val emptyView = when {
            wrap -> {
                View.inflate(context, R.layout.empty_img_tv_wrap, null)
            }
            else -> {
                View.inflate(context, R.layout.empty_img_tv_match, null)
            }
        }
        val tv:TextView = emptyView.findViewById(com.zalvavik.pro.like.R.id.tv)
        tv.text = str
        adapter.setEmptyView(emptyView)
    }

    /**
     * 给文字设置高亮
     * @param tv TextView
     * @param keyword String
     */
    fun setTextHighLight(tv: TextView, keyword: String, styleResId:Int) {
        // Only the first occurrence is styled: for text "hello world" and keyword "wor", indexOf
        // gives 6 and the style covers 6 until 9. An absent keyword still reassigns the text
        // unchanged; an empty keyword returns before touching the view.
        if(keyword.isEmpty()) return
        val text = tv.text
        val sb = SpannableStringBuilder(text)
        val span =
            TextAppearanceSpan(tv.context,styleResId)
        val i = text.indexOf(keyword)
        if (i >= 0) {
            sb.setSpan(span, i, i + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv.text = sb
    }

    /**
     * 设置视频时长
     * @param tv TextView
     * @param seconds Int 秒
     */
    fun setTvDuration(tv: TextView, seconds: Int) {
        // Multiplying by 1000L widens to Long, so 90 seconds becomes 90000 ms without Int
        // overflow.
        tv.text = DateUtil.get000Time(seconds * 1000L)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun fixGridManagerBlankClick(rv: RecyclerView, view: View) {
        // These captured locals are shared by every event the listener receives, so an UP is
        // measured against the most recent DOWN.
        var startX = 0f //按下时的横坐标
        var startY = 0f //按下时的纵坐标
        rv.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                startX = event.x
                startY = event.y
            }
            if (event.action == MotionEvent.ACTION_UP) {
                // Only views with an id take part; an up point within 10 px of the down point on
                // both axes, e.g. down at (100, 200) and up at (108, 205), forwards a click to
                // view.
                if (v.id != 0) {
                    val absX = Math.abs(startX - event.x)
                    val absY = Math.abs(startY - event.y)
                    if (absX <= 10 && absY <= 10) {
                        // 抬起时的坐标和按下时的坐标只差不大于 10 像素，才能响应为点击
                        view.performClick()
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // dispatches touches to its children.
            false
        }
    }

    /**
     * For each string in colorContent, spans its first occurrence with the color, optional bold
     * and, when given, the onColorTextClick entry at the same index, so that array needs at least
     * as many entries as colorContent. LinkMovementMethod is set so click spans respond.
     */
    fun changeColor(
        textView: TextView?,
        colorId: Int,
        colorContent: Array<String>,
        onColorTextClick: Array<OnColorTextClick>? = null,
        hasBold: Boolean = false,
    ) {
        val ss = SpannableString(textView?.text.toString())
        colorContent.forEachIndexed { index, s ->
            onColorTextClick?.let { click ->
                setSpan(ss, click[index], ss.toString(), s, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            setSpan(ss, ForegroundColorSpan(colorId.getResColor()), ss.toString(), s, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            if (hasBold) {
                setSpan(ss, StyleSpan(Typeface.BOLD), ss.toString(), s, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        // A transparent highlight keeps a pressed click span from being tinted.
        textView?.highlightColor = android.R.color.transparent.getResColor()
        textView?.text = ss
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 设置文本内容颜色，点击事件
     * @param ss SpannableString
     * @param what Any
     * @param source String
     * @param target String
     * @param flag Int
     * @return SpannableString
     */
    private fun setSpan(
            ss: SpannableString, what: Any, source: String,
            target: String,
            flag: Int
    ): SpannableString {
        // Spans only the first match; an absent target returns ss unchanged. Example: source
        // "Agree to Terms", target "Terms" gives index 9 and a span over 9 until 14.
        val index = source.indexOf(target)
        if (index != -1) {
            ss.setSpan(what, index, index + target.length, flag)
        }
        return ss
    }
}
