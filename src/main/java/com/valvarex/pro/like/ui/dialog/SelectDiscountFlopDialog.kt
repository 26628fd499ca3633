/*
 * Shows a full-screen, non-cancelable dialog where pressing the start button runs the sdv
 * animation and, after a simulated three-second wait, hands it a result. The start button is
 * disabled, relabelled and hidden while sdv runs, and reappears when sdv reports that its
 * animation ended. The dialog closes once sdv reports that the draw finished, and every dismissal
 * cancels sdv first.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View

import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.addClickScale
import com.valvarex.pro.like.ui.widget.SelectionDiscountView

import kotlinx.android.synthetic.main.dialog_select_discount_flop.*

/**
 * @Description: 翻开选择减免弹窗
 */
class SelectDiscountFlopDialog(context: Context) : Dialog(context, R.style.ScaleDialog) {

    private val originalPrice = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_discount_flop)
        setCancelable(false)

        window?.attributes?.gravity = Gravity.CENTER

        // Sizing the window to the display's width and height makes the dialog cover the whole
        // screen.
        window?.attributes?.width = window?.windowManager?.defaultDisplay!!.width
        window?.attributes?.height = window?.windowManager?.defaultDisplay!!.height

        initData()
        initListener()
    }

    fun initData() {
    }

    private fun initListener() {
        iv_close.setOnClickListener {
            dismiss()
        }
        tv_start.addClickScale()
        tv_start.setOnClickListener {
            sdv.start()
            setEnable(false)
            tv_start.visibility = View.GONE
            // 模拟请求
            Handler().postDelayed({
                // The result passed is (10 * 0.2).toInt(), which evaluates to 2.
                sdv.setResult((10 * 0.2).toInt())
            }, 3000)
        }
        sdv.setOnDrawEndListener(object : SelectionDiscountView.OnDrawEndListener {
            override fun onAnimEnd() {
                tv_start.visibility = View.VISIBLE
            }

            override fun onDrawEnd(discount: Int) {
                dismiss()
            }
        })
    }

    internal fun setEnable(enabled: Boolean) {
        tv_start.isEnabled = enabled
        tv_start.text =
            context.getString(if (enabled) R.string.start_the_flop else R.string.turn_over_the_cards_to_get_a_discount)
    }

    override fun dismiss() {
        // Cancelling sdv before the window goes away stops its animation from running on a
        // dismissed dialog.
        sdv.cancel()
        super.dismiss()
    }
}
