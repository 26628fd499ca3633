/*
 * Draws a fixed highlight bitmap over the checked text view's normal content, in the top-right
 * corner and inset by a small margin on both the right and the top. The bitmap is drawn by
 * default; setShowHighLight toggles it and redraws. setBackColor recolors the background, but only
 * when that background is a GradientDrawable.
 */
package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckedTextView

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvarex.pro.like.R

import java.util.Locale

/**
 * description ：右上角带高亮图标的文本按钮
 */
class HighLightTextView : AppCompatCheckedTextView {
    private lateinit var mPaint: Paint
    private val mHighLightBitmap: Bitmap = ImageUtils.getBitmap(R.mipmap.ic_highlight)
    private var mShowHigh = true
    private var lightMargin = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    /**
     * Each secondary constructor runs this block after its super call, so mPaint and lightMargin
     * are set before any draw.
     */
    init {
       init()
    }

    private fun init() {
       mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
       mPaint.style = Paint.Style.FILL
       // 2.5dp converted to pixels; the same inset is used from the right edge and from the top.
       lightMargin = SizeUtils.dp2px(2.5f)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mShowHigh) {
            // Drawn after super.onDraw, so the icon sits above the text. Example: width 200,
            // bitmap 40 wide, margin 7 gives left 153 and top 7.
            canvas?.drawBitmap(
                mHighLightBitmap, (width - mHighLightBitmap.width).toFloat() -
                        lightMargin, lightMargin.toFloat()
                , mPaint
            )
        }
    }

    fun setShowHighLight(show: Boolean) {
        mShowHigh = show
        invalidate()
    }

    /**
     * Takes hex digits without "#". Null, empty or a background that is not a GradientDrawable
     * leaves it unchanged.
     */
    fun setBackColor(color:String?){
        if(background !is GradientDrawable){
            return
        }
        // The "#FF" prefix makes the color fully opaque: "1a2b3c" becomes "#FF1A2B3C".
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if(!color.isNullOrEmpty()){
            (background as GradientDrawable).setColor(Color.parseColor("#FF" + color.uppercase(Locale.ROOT)))
        }
    }


}
