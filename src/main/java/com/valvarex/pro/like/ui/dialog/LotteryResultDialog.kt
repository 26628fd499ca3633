/*
 * A full-screen dialog that shows a lottery result from a LuckyTurntableModel: the discount, the
 * diamond count, a struck-through original price, the price to pay and an optional tip about the
 * next tier. It also offers two payment buttons. onCreate sets the layout and window size, then
 * runs initView, initData and initListener in that order, because each one looks up views in the
 * content view set first. A payment tap passes a type string to OnPayClickListener. Tapping the
 * root layout or pressing back posts a "CANCLE_LOTTERY_PAY" MessageEvent through EventBusUtil and
 * dismisses.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent

import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.LuckyTurntableModel
import com.valvarex.pro.like.other.addClickScale
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.ViewUtils

/**
 * 抽奖结果弹窗
 */
class LotteryResultDialog(
    context: Context,
    private val luckyTurntableModel: LuckyTurntableModel,
    private var listener: OnPayClickListener
) :
    Dialog(context, R.style.ScaleDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_show_lottery_result)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Centered gravity plus width and height taken from the default display make the window
        // cover the whole screen.
        window?.attributes?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        window?.attributes?.width = window?.windowManager?.defaultDisplay?.width!!
        window?.attributes?.height = window?.windowManager?.defaultDisplay?.height!!
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_original_price).let {
            // OR-ing STRIKE_THRU_TEXT_FLAG into the existing flags draws a line through the
            // original price and keeps the other paint flags.
            it.paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    fun initData() {
        findViewById<TextView>(R.id.tv_recharge_discount).apply {
            // The discount is multiplied by 10 and truncated: 0.75 becomes 7.5, which is shown as
            // 7.
            text = context.getString(
                R.string.format_recharge_discount, "${(luckyTurntableModel.currentDiscount * 10).toInt()}"
            );
        }
        findViewById<TextView>(R.id.tv_diamonds_num).apply {
            text = "${(luckyTurntableModel.currentCount).toInt()}";
        }
        findViewById<TextView>(R.id.tv_original_price).apply {
            // The diamond count is truncated to Int, then integer-divided by 10, so 125 shows as
            // 12.
            text = context.getString(
                R.string.format_original_price, "${(luckyTurntableModel.currentCount).toInt() / 10}"
            );
        }
        findViewById<TextView>(R.id.tv_discount_price).apply {
            text = "${(luckyTurntableModel.currentPayPrice).toInt()}";
        }
        findViewById<TextView>(R.id.tv_next_tips).apply {
            // The tip is made visible first; the branches below either fill it or hide it again.
            visibility = View.VISIBLE;
        }

        // There are three cases. If both the next timestamp and the next count are positive, the
        // tip includes the formatted time. If only the next count and grade are positive, it uses
        // the fixed next_lottery_tips text. Otherwise the tip is hidden.
        if (luckyTurntableModel.nextRechargeTimestamp!! > 0 && luckyTurntableModel.nextCount!!.toInt() > 0) {
            findViewById<TextView>(R.id.tv_next_tips).apply {
                text = ViewUtils.nextLotteryTips(
                    context.getString(R.string.next_discount_tips),
                    "${luckyTurntableModel.nextCount.toInt()}${context.getString(R.string.currency)}",
                    "${
                        context.getString(
                            R.string.format_next_lottery_tips, DateUtil.millisecondKeepTwoTime(
                                luckyTurntableModel.nextRechargeTimestamp!!
                            )
                        )
                    }"
                )
            }
        } else {
            if (luckyTurntableModel.nextCount!!.toInt() > 0 && luckyTurntableModel.grade!!.toInt() > 0) {
                findViewById<TextView>(R.id.tv_next_tips).apply {
                    text = ViewUtils.nextLotteryTips(
                        context.getString(R.string.next_discount_tips),
                        "${luckyTurntableModel.nextCount.toInt()}${context.getString(R.string.currency)}", "${
                            context.getString(
                                R.string.next_lottery_tips
                            )
                        }"
                    )
                }
            } else {
                findViewById<TextView>(R.id.tv_next_tips).apply {
                    visibility = View.GONE;
                }
            }
        }

    }

    private fun initListener() {
        // A tap on the root layout counts as cancelling payment, so the cancel event is posted
        // before the dialog closes.
        findViewById<ConstraintLayout>(R.id.root_layout).setOnClickListener {
            EventBusUtil.sendEvent(MessageEvent("CANCLE_LOTTERY_PAY"));
            dismiss()
        }

        findViewById<FrameLayout>(R.id.tv_ali_pay).apply {
            this.addClickScale()
        }

        findViewById<FrameLayout>(R.id.tv_wechat_pay).apply {
            this.addClickScale()
        }

        // Each payment frame sends its own type string to listener.onPay; the dialog does not
        // dismiss itself here.
        findViewById<FrameLayout>(R.id.tv_ali_pay).apply {
            this.setOnClickDelay {
                listener.onPay("recharge_type_alipay")
            }
        }
        findViewById<FrameLayout>(R.id.tv_wechat_pay).apply {
            this.setOnClickDelay {
                listener.onPay("recharge_type_weChat")
            }
        }

    }

    /**
     * Back posts the same cancel event as a root tap, so both ways out report the cancellation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        EventBusUtil.sendEvent(MessageEvent("CANCLE_LOTTERY_PAY"));
        dismiss()
    }

    /**
     * The callback receives either "recharge_type_alipay" or "recharge_type_weChat", depending on
     * the button tapped.
     */
    interface OnPayClickListener {
        fun onPay(payType: String)
    }
}
