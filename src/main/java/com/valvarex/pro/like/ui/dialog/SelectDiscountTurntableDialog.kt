/*
 * Shows a full-screen turntable dialog built from a LuckyTurntableModel. It sets the draw view's
 * result and whether the wheel may be spun, fills a flipping notice list with shuffled winner
 * entries read from an asset file, and shows either a countdown to the next chance or a status
 * line. When the user starts a spin, the dialog sends an analytics event, hides the close button
 * and becomes non-cancelable. When the spin stops, it dismisses itself and then calls the caller's
 * OnDrawEndListener. Dismissal cancels the draw view, the switcher's auto-scroll and any running
 * countdown.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import app.meltenix.kwa.common.retrofit.CacheUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedImageView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.LuckyTurntableModel
import com.valvarex.pro.like.model.WinningInfo
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.ui.widget.LuckyDrawView
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.FileUtil
import com.valvarex.pro.like.utils.GlideUtils
import com.valvarex.pro.like.utils.ViewUtils
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.dialog_select_discount_turntable.*

/**
 * @Description: 转盘选择减免弹窗
 */
class SelectDiscountTurntableDialog(
    context: Context,
    private val luckyTurntableModel: LuckyTurntableModel,
    private val listener: OnDrawEndListener
) : Dialog(context, R.style.ScaleDialog) {

    // Tick period in milliseconds, so the countdown text is refreshed once per second.
    val countDownInterval: Long = 1000

    interface OnDrawEndListener {
        fun onEnd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_discount_turntable)
        setCancelable(true)

        window?.attributes?.gravity = Gravity.CENTER

        window?.attributes?.width = window?.windowManager?.defaultDisplay!!.width
        window?.attributes?.height = window?.windowManager?.defaultDisplay!!.height

        initData()
        initListener()
    }

    fun initData() {
        // 刷新数据
        initOrRefreshData(luckyTurntableModel)
        // 获奖提示文案
        val winningInfoList = Gson().fromJson<List<WinningInfo>>(
                FileUtil.getAssetsJson(context, "winning_info_list.json"),
                object : TypeToken<List<WinningInfo>>() {}.type
        ) as? MutableList<WinningInfo>
        // Shuffling gives a different order of winner entries each time the dialog opens. If the
        // parsed result is not a MutableList, the safe cast yields null and no entries are added.
        winningInfoList?.shuffle()
        winningInfoList?.forEachIndexed { _, info ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_discount, null)
            view.findViewById<TextView>(R.id.tv_content).text = "${info.userName}抽到 ${info.discount}"
            GlideUtils.loadAvatar(view.findViewById<RoundedImageView>(R.id.iv_avatar), info.userAvatar)
            vf_notice.addView(view)
        }
        vf_notice.startFlipping()
    }

    /**
     * 初始化/刷新数据
     */
    fun initOrRefreshData(luckyTurntableModel: LuckyTurntableModel) {
        // 倒计时
        if (luckyTurntableModel.nextCount <= 0 && luckyTurntableModel.nextRechargeTimestamp <= 0) {
            // With no chances left and no recharge time pending, only the closing statement with
            // the app name is shown, and the wheel's playable state is left as the view had it.
            tv_bottom_text.text =
                    String.format(context.getString(R.string.the_final_interpretation_right_of_this_event_belongs_to_valvarex), context.getString(R.string.app_name))
        } else if (luckyTurntableModel.nextRechargeTimestamp > 0) {
            // nextRechargeTimestamp is used directly as the countdown length in milliseconds. The
            // view stays in its cannot-play state until the timer's onFinish enables it.
            myCountDownTimer = MyCountDownTimer(luckyTurntableModel.nextRechargeTimestamp, countDownInterval)
            myCountDownTimer?.start()
            lucky_draw_view?.cannotStartPlay(View.VISIBLE)
        } else {
            tv_bottom_text.text =
                    context.getString(R.string.nexttime_discount_tips) + "${luckyTurntableModel.nextCount}" + context.getString(R.string.currency)
            // Reached when nextCount is positive and no recharge time is pending, so the wheel can
            // be spun at once.
            lucky_draw_view?.canStartPlay()
        }
        (luckyTurntableModel.currentDiscount * 10).toInt().let {
            lucky_draw_view?.setResult(it)
        }
        ViewUtils.textAndChangeColorOne(context.getString(R.string.discount_tips),
            context.getString(R.string.format_diamond, luckyTurntableModel.currentCount),
                "#F53939").let {
            tv_tips.text = it
        }
    }

    private var myCountDownTimer: MyCountDownTimer? = null

    private fun initListener() {
        iv_close?.setOnClickListener {
            dismiss()
        }
        lucky_draw_view?.setOnLuckyDrawListener(object : LuckyDrawView.OnLuckyDrawListener {
            override fun start() {
                // 埋点 - 抽奖回调（用户抽奖后调用此方法上报）
                luckyDrawCallback()
                iv_close.setGone(false)
                lucky_draw_view?.cannotStartPlay(View.GONE)
                // Blocking back-press cancellation and hiding the close button keep the dialog
                // open until the spin stops.
                setCancelable(false)
            }

            override fun stop() {
                // dismiss runs first, so the timer and animations are cancelled before the caller
                // reacts in onEnd.
                dismiss()
                listener.onEnd()
            }
        })
    }

    /**
     * 埋点 - 抽奖回调（用户抽奖后调用此方法上报）
     */
    private fun luckyDrawCallback() {
        // 埋点 - 抽奖回调（用户抽奖后调用此方法上报）
        val map = HashMap<String, String>()
        // The cached user id is sent as a string, falling back to 0 when none is stored.
        map["userid"] = "${CacheUtil.get<Int>("sp_user_id", 0)}"
        // 抽奖回调
        MobclickAgent.onEvent(context, "__start_lucky_draw", map)
    }

    /**
     * 倒计时
     */
    private inner class MyCountDownTimer constructor(// 参数含义 (总时间毫秒，每次减少的毫秒数)
        millisInFuture: Long, countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * When the countdown ends, the text shows the next-chance tip if nextCount is still
         * positive, otherwise the closing statement. Spinning is enabled in both cases.
         */
        override fun onFinish() {
            // 执行倒计时结束之后的操作
            if (luckyTurntableModel.nextCount > 0) {
                tv_bottom_text.text =
                        context.getString(R.string.nexttime_discount_tips) + "${luckyTurntableModel.nextCount}" + context.getString(R.string.currency)
            } else {
                tv_bottom_text.text =
                        String.format(context.getString(R.string.the_final_interpretation_right_of_this_event_belongs_to_valvarex), context.getString(R.string.app_name))
            }
            lucky_draw_view?.canStartPlay()
        }

        override fun onTick(millisUntilFinished: Long) {
            // 每隔countDownInterval毫秒会回调一次onTick()方法
            ViewUtils.textAndChangeColorOne(
                    context.getString(R.string.countdown_next_discount_tips),
                    DateUtil.millisecondToDefauTime(millisUntilFinished),
                    "#FFBC47"
            ).let {
                tv_bottom_text.text = it
            }
        }
    }

    override fun dismiss() {
        lucky_draw_view?.cancel()
        tv_switcher?.stopAutoScroll()
        // Cancelling the timer stops onTick and onFinish from updating views after the dialog is
        // gone.
        myCountDownTimer?.cancel()
        super.dismiss()
    }
}
