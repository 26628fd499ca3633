/*
 * Gives empty bodies to all three ViewPropertyAnimatorListener callbacks, so subclasses override
 * just the ones they use.
 */
package com.valvarex.pro.like.simple

import android.view.View

import androidx.core.view.ViewPropertyAnimatorListener

open class SimpleViewPropertyAnimatorListener : ViewPropertyAnimatorListener {
    override fun onAnimationEnd(view: View?) {
    }

    override fun onAnimationCancel(view: View?) {
    }

    override fun onAnimationStart(view: View?) {
    }
}
