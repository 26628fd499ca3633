/*
 * Loads images into ImageViews or bitmap targets through Glide, and uses a default drawable
 * resource when the source is empty. Most ImageView entry points go through the first loadImg.
 * Unless the caller passes its own RequestOptions, it takes them from getDefaultOption, so
 * needCache, radius and defaultImage only matter through that default. Non-empty sources pass
 * through handlePicHttp before loading, except in getFirstImg. getFirstImg loads synchronously and
 * blocks the calling thread until the bitmap is ready.
 */
package com.valvarex.pro.like.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.handlePicHttp
import com.valvarex.pro.like.ui.widget.GlideBlurTransformation
import kotlin.jvm.JvmStatic

object GlideUtils {
    @JvmStatic
    fun loadAvatar(iv: ImageView, url: Any?) {
        // Uses 4 dp converted to pixels as the corner radius, so getDefaultOption applies
        // CenterCrop followed by RoundedCorners, with the avatar drawable as placeholder and error
        // image.
        loadImg(iv, url, defaultImage = R.mipmap.ic_default_avatar, radius = Utils.dip2px(iv.context, 4f))
    }

    fun loadImgs(iv: ImageView, url: Any?, defaultImage: Int) {
        // A radius of 0 makes getDefaultOption add no transform, so the image keeps the view's own
        // scaling.
        loadImg(iv, url, defaultImage = defaultImage, radius = 0)
    }

    @SuppressLint("CheckResult")
    fun loadBorderCircleImage(url: Any?, iv: ImageView, borderWidth: Float, borderColor: Int) {
        // These options replace the defaults entirely. They center-crop, draw a bordered circle,
        // and cache only the transformed result on disk.
        val options = RequestOptions()
        options.centerCrop()
                .placeholder(R.mipmap.ic_default_avatar)
                .dontAnimate()
                .transform(GlideCircleTransform(borderWidth, borderColor))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // Because options is passed, needCache and radius are not used; the avatar placeholder
        // comes from options and ic_default_img shows only for an empty url.
        loadImg(
                iv,
                url,
                needCache = true,
                defaultImage = R.mipmap.ic_default_img,
                options = options
        )
    }

    /**
     * 加载图片
     */
    fun loadImg(
            iv: ImageView,
            any: Any?,
            defaultImage: Int = R.mipmap.ic_default_img,
            radius: Int = 0,
            showGif: Boolean = false,
            needCache: Boolean = true,
            options: RequestOptions = getDefaultOption(needCache, radius, defaultImage = defaultImage)
    ) {

        // Returns without loading when the view belongs to a destroyed Activity, because Glide
        // refuses to start a request for one.
        if (iv.context is Activity) {
            if ((iv.context).let {
                        if (it is Activity) {
                            it.isDestroyed
                        } else {
                            false
                        }
                    }) {
                return
            }
        }
        // An empty source loads defaultImage with no options, so custom transforms and cache
        // settings are not applied to it.
        if (EmptyUtils.isEmpty(any)) {
            Glide.with(iv.context).load(defaultImage).into(iv)
        } else {
            // The suffix check is case-sensitive, so "a.gif" takes the GIF branch while "a.GIF" or
            // a non-String source takes the plain load.
            if (showGif && any != null && any is String && any.endsWith(".gif")) {
                Glide.with(iv.context).asGif().load(handlePicHttp(any)).apply(options).into(iv)
            } else {
                Glide.with(iv.context).load(handlePicHttp(any)).apply(options).into(iv)
            }
        }
    }

    /**
     * Bitmap-target variant: it has no destroyed-Activity check, and an empty source delivers
     * ic_default_img to the target.
     */
    fun loadImg(
            context: Context,
            any: Any?,
            target: SimpleTarget<Bitmap>
    ) {

        if (EmptyUtils.isEmpty(any)) {
            Glide.with(context).asBitmap().load(R.mipmap.ic_default_img).into(target)
        } else {
            // getDefaultOption() with no arguments means caching on, no corners, and
            // ic_default_img as both placeholder and error.
            Glide.with(context).asBitmap().load(handlePicHttp(any)).apply(getDefaultOption()).into(target)
        }
    }

    /**
     * submit().get() blocks until decoding finishes and throws if the load fails. The path is
     * loaded as given, without handlePicHttp, and both caches are skipped through
     * getDefaultOption(false).
     */
    fun <T> getFirstImg(
            context: Context,
            path: T
    ): Bitmap {
        val bitMap = Glide.with(context)
                .setDefaultRequestOptions(getDefaultOption(false))
                .asBitmap().load(path).submit().get()
        return bitMap
    }

    /**
     * 获得RequestOptions
     */
    @SuppressLint("CheckResult")
    fun getDefaultOption(needCache: Boolean = true, corner: Int = 0, isBlur: Boolean = false, defaultImage: Int = R.mipmap.ic_default_img): RequestOptions {
        val options = RequestOptions()
        // The same resource serves as placeholder while loading and as the image shown on failure.
        options.error(defaultImage)
                .placeholder(defaultImage)
        // A corner of 0 or less adds no rounding. A positive value is in pixels, so callers
        // convert dp first, as loadAvatar does.
        if (corner > 0) {
            val roundedCorners = RoundedCorners(corner)
            options.transform(CenterCrop(), roundedCorners)
        }
        if (isBlur) {
            options.transform(GlideBlurTransformation())
        }
        // Without caching, both disk and memory caches are bypassed, so every request decodes the
        // source again.
        if (!needCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
            options.skipMemoryCache(true)
        }
        return options
    }

}
