/*
 * Glide transformation that centre-crops an image to the requested size and then blurs the cropped
 * result.
 */
package com.valvarex.pro.like.ui.widget;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideBlurTransformation extends CenterCrop
{
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
    {
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);

        // Blurs at scale 0.5 with radius 25, applied to the cropped bitmap rather than the
        // original.
        return ImageUtils.fastBlur(toTransform, 0.5F, 25F);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
    {
    }
}
