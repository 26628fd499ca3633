package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import android.widget.ViewFlipper
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.GiftOrCashNotifyModel

/**
 * Gift and withdrawal notices, one line at a time, flipping through messages on two lines that take
 * turns. The next line's text is set when a line has come in, so messages added meanwhile are shown in turn.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    private var mContext: Context = context
    private var inAnimResId = R.anim.anim_bottom_in
    private var outAnimResId = R.anim.anim_top_out

    var messages: MutableList<GiftOrCashNotifyModel> = ArrayList()
        private set

    /** Index of the message shown now. */
    var position = 0
        private set

    var isStartAnim = false
        private set

    init {
        flipInterval = 3000
    }

    fun setContext(context: Context) {
        mContext = context
    }

    fun startWithList(list: MutableList<GiftOrCashNotifyModel>, inAnimResId: Int, outAnimResId: Int) {
        if (list.isEmpty()) return
        messages = list
        this.inAnimResId = inAnimResId
        this.outAnimResId = outAnimResId
        postStart()
    }

    fun postStart() {
        post { start() }
    }

    private fun start() {
        removeAllViews()
        clearAnimation()
        position = 0
        if (messages.isEmpty()) return
        addView(createView(position))
        if (messages.size > 1) {
            setInAnimation(mContext, inAnimResId)
            setOutAnimation(mContext, outAnimResId)
            inAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    position = (position + 1) % messages.size
                    (getChildAt(1 - displayedChild) as TextView).text = messages[(position + 1) % messages.size].toString()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            addView(createView(1))
            isStartAnim = true
            startFlipping()
        }
    }

    private fun createView(index: Int): View = TextView(mContext).apply {
        text = messages[index].toString()
        gravity = Gravity.CENTER_VERTICAL
        setSingleLine()
    }
}
