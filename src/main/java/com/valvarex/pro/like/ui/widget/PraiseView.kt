package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.valvarex.pro.like.R

/**
 * Like button with its count: a heart, coloured once liked. A tap flips the state and tells the
 * listener the new one.
 */
class PraiseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var count = 0
    private var selectState = false
    private var listener: OnSelectedStateChangedListener? = null

    init {
        setOnClickListener {
            setState(!selectState)
            listener?.select(selectState)
        }
        refresh()
    }

    fun setCount(count: Int) {
        this.count = count
        refresh()
    }

    fun setState(isSelect: Boolean) {
        selectState = isSelect
        refresh()
    }

    fun setOnStateChangedListener(listener: OnSelectedStateChangedListener) {
        this.listener = listener
    }

    private fun refresh() {
        text = "\u2665 $count"
        setTextColor(ContextCompat.getColor(context, if (selectState) R.color.purple else R.color.nine))
    }

    interface OnSelectedStateChangedListener {
        fun select(isSelect: Boolean)
    }
}
