/*
 * Inflates a vector drawable resource against the context's theme and tints it with a color
 * resource resolved through ContextCompat.
 */
package com.valvarex.pro.like.utils

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object SVGUtil {
    fun changeColor(
            context: Context,
            iconId: Int,
            colorId: Int
    ): VectorDrawableCompat? {
        val vectorDrawableCompat =
                VectorDrawableCompat.create(context.resources, iconId, context.theme)
        // When create returns null, the ?. skips tinting and the null is returned to the caller.
        vectorDrawableCompat?.setTint(
                ContextCompat.getColor(
                        context, colorId
                )
        )
        return vectorDrawableCompat
    }
}
