/*
 * Shows a scale-styled dialog with a price and a buy button, built directly on Dialog rather than
 * a fragment. onCreate sets the layout, sizes the window to the display, then fills in the price
 * and wires the listeners. Tapping the root layout dismisses, and the buy button dismisses first
 * and then runs the caller's clickAction.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.setOnClickDelay

/**
 * 购买微信
 */
class BuyWechatDialog(context: Context,
                      private val price: String,
                      private val clickAction: () -> Unit) : Dialog(context, R.style.ScaleDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_wechat)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.attributes?.gravity = Gravity.CENTER
        // Width and height come from the default display, so the root layout fills the screen and
        // its click listener acts as the tap-outside dismissal.
        window?.attributes?.width = window!!.windowManager.defaultDisplay.width
        window?.attributes?.height = window!!.windowManager.defaultDisplay.height
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_wechat_price).text = price
    }

    fun initData() {

    }

    private fun initListener() {
        findViewById<ConstraintLayout>(R.id.root_layout).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btn_buy).setOnClickDelay {
            // Dismiss runs before clickAction, so the action executes while this dialog is already
            // closing.
            dismiss()
            clickAction()
        }
    }
}
