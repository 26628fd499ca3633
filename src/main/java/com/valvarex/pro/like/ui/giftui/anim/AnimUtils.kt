/*
 * Loads the gift entry and exit animations from resources and casts each to the concrete type its
 * resource root must have.
 */
package com.valvarex.pro.like.ui.giftui.anim

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation

import com.valvarex.pro.like.R

object AnimUtils {
    fun getInAnimation(context: Context?): Animation {
        // Throws ClassCastException unless the root element of gift_in is a translate animation.
        return AnimationUtils.loadAnimation(context, R.anim.gift_in) as TranslateAnimation
    }

    fun getOutAnimation(context: Context?): AnimationSet {
        return AnimationUtils.loadAnimation(context, R.anim.gift_out) as AnimationSet
    }
}
