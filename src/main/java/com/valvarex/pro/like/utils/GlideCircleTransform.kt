/*
 * A Glide transformation that crops a bitmap to a centred circle and draws a stroked border over
 * it. The constructor converts the border width from dp to pixels and prepares the border paint,
 * and transform delegates to circleCrop. The width and colour feed the cache key, equals and
 * hashCode, so transforms with the same border are treated as interchangeable.
 */
package com.valvarex.pro.like.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * 圆形转换
 */
class GlideCircleTransform : BitmapTransformation {

    private var mBorderWidth: Float = 0.toFloat()
    private var mBorderPaint: Paint
        private set

    /**
     * 构造带有边框的圆形Transformation
     *
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    constructor(borderWidth: Float, borderColor: Int?) {
        // Uses the system density, so a width of 2 at density 3 gives 6 pixels.
        mBorderWidth = Resources.getSystem().displayMetrics.density * borderWidth
        mBorderPaint = Paint()
        mBorderPaint.isDither = true
        mBorderPaint.isAntiAlias = true
        if (borderColor != null) {
            mBorderPaint.color = borderColor
        }
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.strokeWidth = mBorderWidth
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return circleCrop(pool, toTransform)
    }

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null)
            return null
        // Example: a 200x100 source with a 6-pixel border gives size 97, x 51 and y 1, which is a
        // centred square.
        val size = (Math.min(source.width, source.height) - mBorderWidth / 2).toInt()
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)

        // Reuses a pooled bitmap when one of matching size and config is available.
        var result: Bitmap? = pool.get(size, size, Bitmap.Config.ARGB_8888)

        if (result == null)
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result!!)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        // The stroke is centred on the path, so shrinking the radius by half the width keeps the
        // border inside the bitmap. With r 48.5 and width 6, it spans 42.5 to 48.5.
        canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint)

        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + mBorderWidth + mBorderPaint.color).toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean =
        other is GlideCircleTransform && other.mBorderWidth == mBorderWidth && other.mBorderPaint.color == mBorderPaint.color

    override fun hashCode(): Int = 31 * mBorderWidth.hashCode() + mBorderPaint.color
}
