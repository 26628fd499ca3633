/*
 * A RelativeLayout that inflates a fixed item layout into itself and fills its discount label from
 * XML attributes. Selection state and background resource are forwarded to an inner child view
 * instead of being kept only on this container.
 */
package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.valvarex.pro.like.R

class LuckyDrawItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr){
    protected val TAG = this::class.java.simpleName

    private val DEFAULT_COLOR = Color.BLACK
    private var mTvDiscount : TextView? = null
    private var mDrawItem : View? = null

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Attributes are read and recycled before inflation. A missing color falls back to black;
        // a missing text gives null.
        val ta = context.obtainStyledAttributes(attrs,R.styleable.LuckyDrawItem)
        val discountColor = ta.getColor(R.styleable.LuckyDrawItem_discountColor,DEFAULT_COLOR)
        val discountTxt = ta.getString(R.styleable.LuckyDrawItem_discountTxt)
        ta.recycle()

        inflate(context, R.layout.layout_lucky_draw_item,this)
        mTvDiscount = findViewById<View>(R.id.tv_discount) as TextView
        mDrawItem = findViewById(R.id.lucky_draw_item)

        mTvDiscount?.setTextColor(discountColor)
        mTvDiscount?.text = discountTxt

    }

    /**
     * The container keeps its own state through super, and the inner item gets the same value so
     * its own drawable state follows.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        mDrawItem?.isSelected = selected
    }

    /**
     * super is not called, so the container's own background stays unchanged. If this runs before
     * init has found the child, the call has no effect.
     */
    override fun setBackgroundResource(resId: Int) {
        mDrawItem?.setBackgroundResource(resId)
    }

}
