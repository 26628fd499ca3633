/*
 * Cycles a list of WinningInfo entries through a TextSwitcher, sliding each line up on a timer.
 * startAutoScroll posts FLAG_START_AUTO_SCROLL to mHandler. Each time handlerMessage handles that
 * message, the next entry is shown and the message is posted again after scrollDuration. This goes
 * on until stopAutoScroll removes the message or detaching drops mHandler. currentId, taken modulo
 * the list size, picks both the shown line and the position a click reports.
 */
package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.WinningInfo
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.utils.HandlerHolder
import com.valvarex.pro.like.utils.OnReceiveMessageListener

/**
 * 实现中奖用户的自动滚动
 */
class WinningListAutoScrollTextView : TextSwitcher, ViewSwitcher.ViewFactory, OnReceiveMessageListener {
    companion object {
        private const val FLAG_START_AUTO_SCROLL = 1001
    }

    private var scrollDuration = 3000
    private var animDuration = 300
    private var mPadding = 20f
    private var mTextSize = 12f
    private var textColor = Color.BLACK
    private var itemClickListener: OnItemClickListener? = null
    private var currentId = -1
    private var mHandler: Handler? = null
    private lateinit var textList: ArrayList<WinningInfo>

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.WinningListAutoScrollTextView)
        // Styleable index 4 is the text size (default 12sp converted to pixels) and 3 the padding
        // in pixels. Index 2 is the scroll interval and 0 the animation time, both in
        // milliseconds, and 1 is the text color.
        mTextSize = ta.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, context.resources.displayMetrics))
        mPadding = ta.getDimension(3, mPadding)
        scrollDuration = ta.getInteger(2, scrollDuration)
        animDuration = ta.getInteger(0, animDuration)
        textColor = ta.getColor(1, Color.BLACK)
        ta.recycle()
        // init must follow the attribute reads. setFactory builds the child views through
        // makeView, which uses the padding, size and color, and the animations take animDuration.
        init()
    }

    constructor(context: Context) : this(context, null)


    private fun init() {
        textList = arrayListOf()
        mHandler = HandlerHolder(this)
        setFactory(this)
        // Both slides move 300 pixels: the new line rises from below while the old one leaves
        // upward.
        val `in` = TranslateAnimation(0f, 0f, 300f, 0f)
        `in`.duration = animDuration.toLong()
        `in`.interpolator = AccelerateInterpolator()// 被加速
        val out = TranslateAnimation(0f, 0f, 0f, -300f)
        out.duration = animDuration.toLong()
        out.interpolator = AccelerateInterpolator()
        inAnimation = `in`
        outAnimation = out
    }

    private fun setText(item: WinningInfo) {
        val ssb = SpannableStringBuilder()
        val next = "恭喜 "
        ssb.append(next).append(item.userName).append(" 获得 ").append(item.discount)
        setSpan(ssb, ssb.toString(), item.userName,StyleSpan(Typeface.BOLD))
        setSpan(ssb, ssb.toString(), item.discount,StyleSpan(Typeface.BOLD),ForegroundColorSpan(getResColor(R.color.color_F53939)))
        super.setText(ssb)
    }

    /**
     * Spans go on the first occurrence of target in source. With user "A5" and discount "5", the
     * bold red style lands on the 5 inside the name, and a target that is not found adds nothing.
     */
    private fun setSpan(ss: SpannableStringBuilder, source: String, target: String,vararg what: Any) {
        val start = source.indexOf(target)
        if (start != -1) {
            what.forEach {
                ss.setSpan(it, start, start + target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    fun setTextList(titles: List<WinningInfo>) {
        textList.clear()
        textList.addAll(titles)
        // Resetting to -1 makes the next tick show the first entry, but the line already on screen
        // stays until then.
        currentId = -1
    }


    fun startAutoScroll() {
        mHandler?.sendEmptyMessage(FLAG_START_AUTO_SCROLL)
    }

    fun stopAutoScroll() {
        if (mHandler != null) {
            mHandler?.removeMessages(FLAG_START_AUTO_SCROLL)
        }
    }

    override fun makeView(): View {
        val t = TextView(context)
        t.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        t.setMaxLines(1)
        t.setPadding(mPadding.toInt(), mPadding.toInt(), mPadding.toInt(), mPadding.toInt())
        t.setTextColor(textColor)
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
        t.gravity = Gravity.CENTER
        t.isClickable = true
        t.setOnClickListener {
            // A currentId of -1 means nothing from the current list is shown yet, so clicks are
            // ignored until the first tick.
            if (itemClickListener != null && textList.size > 0 && currentId != -1) {
                itemClickListener?.onItemClick(currentId % textList.size)
            }
        }
        return t
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    override fun handlerMessage(msg: Message) {
        when (msg.what) {
            FLAG_START_AUTO_SCROLL -> {
                //开始滚动
                if (textList.size > 0) {
                    // Incrementing before indexing makes the first tick show index 0. With three
                    // entries, currentId 3 wraps back to 0.
                    currentId++
                    setText(textList[currentId % textList.size])
                }
                mHandler?.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, scrollDuration.toLong())
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once mHandler is null, handlerMessage can no longer post the next tick and
        // startAutoScroll does nothing.
        mHandler = null
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
