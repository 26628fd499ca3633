/*
 * A MagicIndicator pager indicator that draws one bitmap under the current tab and slides it
 * toward the next tab while the pager scrolls. The navigator hands over tab bounds through
 * onPositionDataProvide. Each onPageScrolled turns those bounds plus the scroll offset into a left
 * and top position, stores them and invalidates. onDraw only blits the bitmap at the stored spot.
 * Nothing is drawn until a scroll callback has run with a bitmap and non-empty position data.
 */
package com.valvarex.pro.like.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * The primary constructor is private, so callers must go through the constructor that supplies a
 * bitmap.
 */
class ImageIndicator private constructor(context: Context) : View(context), IPagerIndicator {
    private var mBitmap: Bitmap? = null

    /**
     * Null until the first onPageScrolled computes a position; onDraw returns early while either
     * coordinate is null.
     */
    private var mBitmapLeft: Float? = null
    private var mBitmapTop: Float? = null

    private var mPaint: Paint? = null

    constructor(context: Context, bitmap: Bitmap) : this(context) {
        init(context, bitmap)
    }

    private  val mStartInterpolator: Interpolator = LinearInterpolator()
    private  val mEndInterpolator: Interpolator = LinearInterpolator()
    private  val mRect = RectF()
    private var mPositionDataList : List<PositionData>? = null


    private fun init(context: Context, bitmap: Bitmap) {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.setStyle(Paint.Style.FILL)
        mBitmap = bitmap
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = mBitmap ?: return
        val left = mBitmapLeft ?: return
        val top = mBitmapTop ?: return
        canvas.drawBitmap(bitmap, left, top, mPaint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (mBitmap == null || mPositionDataList == null || mPositionDataList!!.isEmpty()) {
            return
        }

        // 计算锚点位置
        val current: PositionData = FragmentContainerHelper.getImitativePositionData(mPositionDataList!!, position)
        val next: PositionData = FragmentContainerHelper.getImitativePositionData(mPositionDataList!!, position + 1)

        // Centers the bitmap on the current tab, then shifts it by the distance to the next tab's
        // left edge scaled by the offset. The width is halved with integer division. Example: tab
        // 100..200, bitmap 40 wide, next left 200, offset 0.5 gives 100 + 50 - 20 + 50 = 180.
        mBitmapLeft = current.mLeft +  (current.mRight - current.mLeft)/2 - mBitmap!!.width / 2 + (next.mLeft - current.mLeft) * mEndInterpolator.getInterpolation(positionOffset)

        // Aligns the bitmap's bottom with the tab's bottom: for a tab bottom of 120 and a bitmap
        // height of 10, top is 110.
        mBitmapTop = (current.mBottom - mBitmap!!.height).toFloat()

        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {

    }

    /**
     * Only stores the list; the indicator moves on the next scroll callback.
     */
    override fun onPositionDataProvide(dataList: List<PositionData>) {
        mPositionDataList = dataList
    }

    /**
     * Does not invalidate or recompute position. The old bitmap's size stays in the stored
     * coordinates until the next onPageScrolled.
     */
    fun setBitmap(bitmap: Bitmap?){
        mBitmap = bitmap
    }
}
