/*
 * Shows a small PopupWindow that holds one line of text, anchored to a given view. Each method
 * inflates a layout with a tv_content TextView and wraps its content. It gives the window a
 * transparent background and lets a touch outside dismiss it without taking focus. It then shows
 * the window as a drop-down, with offsets given in dp and converted to pixels. The three variants
 * that return the window can also force its width, so callers keep a handle and can dismiss it
 * themselves.
 */
package com.valvarex.pro.like.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.valvarex.pro.like.R

object PopupWindowUtil {
    /**
     * It returns nothing, so this popup closes only through an outside touch or when its window
     * goes away.
     */
    fun showPopupView(context: Context, view: View, content: String, xoff: Float, yoff: Float) {

        val window = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Inflating with a null root drops the layout's root params, so the window's wrap-content
        // size decides the popup size.
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_default, null, false)
        window.contentView = contentView
        val textView = contentView.findViewById<TextView>(R.id.tv_content)
        textView.text = content
        // A non-null transparent background lets outside touches dismiss the popup on older
        // Android versions without hiding the layout's own drawing.
        window.setBackgroundDrawable(ColorDrawable(0))
        window.isOutsideTouchable = true
        // The popup is not focusable, so the activity below keeps key events, including back.
        window.isFocusable = false
        // xoff and yoff are dp values turned into pixels by Utils.dip2px, so the same call gives
        // the same visual offset across screen densities.
        window.showAsDropDown(view, Utils.dip2px(context, xoff), Utils.dip2px(context, yoff))
    }

    /**
     * 显示显示在view上面的popupWindow
     */
    fun showPopupViewOnTop(context: Context, view: View, content: String, xoff: Float, yoff: Float, defaultWidth: Int = 550): PopupWindow {

        // Same setup as showPopupView, but with the top-left layout and an optional width.
        val window = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_top_left, null, false)
        window.contentView = contentView
        val textView = contentView.findViewById<TextView>(R.id.tv_content)
        textView.text = content
        window.setBackgroundDrawable(ColorDrawable(0))
        window.isOutsideTouchable = true
        window.isFocusable = false
        // The width is in raw pixels, not dp, so the default 550 takes a different share of the
        // screen on different densities; passing 0 keeps wrap-content.
        if (defaultWidth != 0) window.width = defaultWidth
        window.showAsDropDown(view, Utils.dip2px(context, xoff), Utils.dip2px(context, yoff))
        return window
    }

    /**
     * 显示在view下方的popupWindow
     */
    fun showPopupViewOnBottom(context: Context, view: View, content: String, xoff: Float, yoff: Float, defaultWidth: Int = 550): PopupWindow {

        val window = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_bottom_right, null, false)
        window.contentView = contentView
        val textView = contentView.findViewById<TextView>(R.id.tv_content)
        textView.text = content
        window.setBackgroundDrawable(ColorDrawable(0))
        window.isOutsideTouchable = true
        window.isFocusable = false
        if (defaultWidth != 0) window.width = defaultWidth
        // This call uses the showAsDropDown overload that takes a gravity for aligning the popup
        // to the anchor, here Gravity.BOTTOM.
        window.showAsDropDown(view, Utils.dip2px(context, xoff), Utils.dip2px(context, yoff), Gravity.BOTTOM)
        return window
    }

    /**
     * 显示在view下方的popupWindow
     */
    fun showPopupViewOnBottomRight(context: Context, view: View, content: String, xoff: Float, yoff: Float, defaultWidth: Int = 550): PopupWindow {

        // Identical to showPopupViewOnBottom except for the layout it inflates.
        val window = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_bottom_left, null, false)
        window.contentView = contentView
        val textView = contentView.findViewById<TextView>(R.id.tv_content)
        textView.text = content
        window.setBackgroundDrawable(ColorDrawable(0))
        window.isOutsideTouchable = true
        window.isFocusable = false
        if (defaultWidth != 0) window.width = defaultWidth
        window.showAsDropDown(view, Utils.dip2px(context, xoff), Utils.dip2px(context, yoff), Gravity.BOTTOM)
        return window
    }
}
