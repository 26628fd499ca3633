/*
 * Shows a list of top-up packages, lets the user pick a package and a pay type, creates a recharge
 * order on the server, hands that order to a pay helper, and then asks the server for the order's
 * result before closing the screen. initData uses the cached sex and the cached
 * "sp_luckyturntable_over" counter to decide whether to fetch turntable config. showLuckyTurntable
 * sets mShowLuckyTurntable and mIsLuckDrawed and then calls loadData, which rebuilds mList with an
 * optional discount row ahead of the server packages. The adapter reads both flags on every bind,
 * so they must be set before notifyDataSetChanged. An alipay result comes back through a
 * PayLisenter callback, while the other result arrives as a MessageEvent of type "wx_pay"; its
 * success code also leads to queryRecharge.
 */
package com.valvarex.pro.like.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.SystemUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.PayHelper
import com.valvarex.pro.like.helper.PayLisenter
import com.valvarex.pro.like.helper.PlatformActionHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.DictModel
import com.valvarex.pro.like.model.LuckyTurntableModel
import com.valvarex.pro.like.model.RechargeModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.LotteryResultDialog
import com.valvarex.pro.like.ui.dialog.SelectDiscountTurntableDialog
import com.valvarex.pro.like.utils.LogUtil
import com.valvarex.pro.like.utils.PopupWindowUtil
import com.valvarex.pro.like.utils.SVGUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RechargeActivity : BaseTitleActivity() {

    override fun getContentId() = R.layout.activity_recharge

    /**
     * Package that the confirm button pays for. It is set by an item click or by loadData's
     * preselection, and read by the no-argument recharge and by payCallback.
     */
    private var mCurrentSelModel: DictModel? = null

    private var mXieyiSelModel: DictModel? = null

    /**
     * Pay type code sent as the "type" field. It starts as the weChat code, and selectPayType
     * keeps it in step with the two check boxes.
     */
    private var mPayType = "recharge_type_weChat"

    /**
     * Backing list shared with mAdapter. loadData and the discount-row click both clear it, so the
     * adapter only reflects its contents after notifyDataSetChanged.
     */
    private val mList = mutableListOf<DictModel>()

    /**
     * Built on the first call to showLotteryResultDialog and reused afterwards, so later calls
     * show the dialog with the turntable model it was first created with.
     */
    private var lotteryResultDialog: LotteryResultDialog? = null

    //是否抽过奖
    private var mIsLuckDrawed = false
    /**
     * True when the turntable config says to show it. It decides whether loadData inserts the
     * discount row, and it shifts the icon positions in updateCurrencyIcon by one.
     */
    private var mShowLuckyTurntable = false
    /**
     * A new dialog is created and stored here on every tap of the title's right text.
     */
    var mExpensecalendar: Dialog? = null
    /**
     * Last turntable config received. The discount row reads its currentCount and currentPayPrice
     * when bound.
     */
    private var luckyTurntableModel: LuckyTurntableModel? = null

    override fun statusBarTextBlack(): Boolean {
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.blankj.utilcode.util.BarUtils.setNavBarColor(this, getResColor(R.color.color_1E50A2))
        // Paired with the unregister in onDestroy. Without it, onEvent receives no pay or lottery
        // events.
        EventBus.getDefault().register(this)
    }


    override fun initView() {
        UserHelper.getUserInfo()
        // mAdapter is lateinit, so initAdapter has to run before anything calls
        // notifyDataSetChanged on it.
        initAdapter()

        findViewById<TextView>(R.id.tv_title_right).setGone(true)
        findViewById<TextView>(R.id.tv_title_right).textSize = 14F
        findViewById<TextView>(R.id.tv_title_right).setBackgroundResource(0)
        findViewById<TextView>(R.id.tv_title_right).text = getString(R.string.expenses_record)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(getResColor(R.color.black))
        findViewById<TextView>(R.id.tv_balance).paint.isFakeBoldText = true
        // ORs the underline flag into the existing flags instead of replacing them, so the paint's
        // other flags stay set.
        findViewById<TextView>(R.id.tv_help).paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }

        // If getUserInfo returns null, both balance texts keep whatever the layout gives them.
        UserHelper.getUserInfo()?.let {
            findViewById<TextView>(R.id.tv_balance).text = it.balanceCurrency.toString()
            findViewById<TextView>(R.id.tv_free_balance).text = it.freeCurrency.toString()
        }
        // Recolours the question drawable before it is set on iv_help below.
        SVGUtil.changeColor(
            this,
            R.drawable.ic_question, R.color.color_cccccc
        )
        findViewById<ImageView>(R.id.iv_help).setImageResource(R.drawable.ic_question)

        initClicks()
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Holds the pulsing animation of row 0. It is replaced on each bind of that row and cancelled
     * in onDestroy.
     */
    private var mScaleAnimatorSet: AnimatorSet? = null

    /**
     * Fetches turntable config and, in the callback, sets the two flags and the gift icons,
     * optionally opens a dialog, and calls loadData in each branch. With isShowDialog true, it
     * opens the result dialog when this grade was already drawn, or the draw dialog when it was
     * not. With false, it only refreshes state and the list.
     */
    private fun showLuckyTurntable(isShowDialog: Boolean) {
        try {
            ConstantsHelper.getLuckyTurntable(this) {
                luckyTurntableModel = it

                // The key is "sp_luckyturntable_play" + user id + grade, and it holds the grade
                // saved by the draw dialog's onEnd; -1 means nothing is stored. For example, user
                // id 42 and grade 3 read key "sp_luckyturntable_play423", and a stored 3 marks
                // grade 3 as drawn.
                val type =
                    (CacheUtil.get("sp_luckyturntable_play" + CacheUtil.get("sp_user_id") + luckyTurntableModel?.grade, -1) as Number).toInt()
                // A null show is treated the same as false.
                if (it.show == true) {
                    //显示
                    mShowLuckyTurntable = true
                    val grade = it.grade
                    // A stored grade counts only when it equals the current grade, so a different
                    // grade from the server makes the draw available again.
                    if (type >= 0 && grade != null && type == grade) {
                        mIsLuckDrawed = true
                        findViewById<ImageView>(R.id.iv_lottery_gold_coin).setGone(false)
                        findViewById<ImageView>(R.id.iv_lottery_gift).setGone(true)
                        if (isShowDialog) {
                            luckyTurntableModel?.let { it1 ->
                                showLotteryResultDialog(this, it1)
                            }
                        }
                    } else {
                        //未抽过奖
                        mIsLuckDrawed = false
                        findViewById<ImageView>(R.id.iv_lottery_gift).setGone(false)
                        if (isShowDialog) {
                            luckyTurntableModel?.let { it1 ->
                                showSelectDiscountTurntableDialog(this, it1)
                            }
                        }
                    }
                    // Called after the flags are set, so the list rebuild sees mShowLuckyTurntable
                    // as true and adds the discount row.
                    loadData()
                } else {
                    //不显示
                    mShowLuckyTurntable = false
                    findViewById<ImageView>(R.id.iv_lottery_gold_coin).setGone(false)
                    findViewById<ImageView>(R.id.iv_lottery_gift).setGone(false)
                    loadData()
                }
            }
        } catch (e: Exception) {
            //不显示
            mShowLuckyTurntable = false
            findViewById<ImageView>(R.id.iv_lottery_gold_coin).setGone(false)
            findViewById<ImageView>(R.id.iv_lottery_gift).setGone(false)
            loadData()
            LogUtil.e(e.message)
        }
    }

    private fun goldCoinAnim() {
        val lottery_gold_coin =
            findViewById<ImageView>(R.id.iv_lottery_gold_coin)
        val rotation = ObjectAnimator.ofFloat(lottery_gold_coin, "translationY", -10f, 10f)
        rotation.duration = 500 //时间
        rotation.repeatCount = ValueAnimator.INFINITE //设置动画循环次数
        rotation.start()
    }

    /**
     * Because the dialog is built only once, the context and model passed on later calls are
     * ignored. Its onPay fetches the "lucky_turntable_recharge_new" dict, looks up it[grade], and
     * pays for that entry with the two-argument recharge; a null entry does nothing.
     */
    private fun showLotteryResultDialog(
        context: Context,
        luckyTurntableModel: LuckyTurntableModel
    ) {
        if (lotteryResultDialog == null) {
            lotteryResultDialog = LotteryResultDialog(
                context,
                luckyTurntableModel,
                object : LotteryResultDialog.OnPayClickListener {
                    override fun onPay(payType: String) {
                        ConstantsHelper.net("lucky_turntable_recharge_new") {
                            val dictModel1 = it[luckyTurntableModel.grade!!]
                            if (dictModel1 != null) {
                                recharge(payType, dictModel1)
                            }
                        }
                    }

                }
            )
        }
        // Any Throwable from show() is printed instead of ending the screen.
        try {
            lotteryResultDialog?.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    private fun showSelectDiscountTurntableDialog(
        context: Context,
        luckyTurntableModel: LuckyTurntableModel
    ) {
        // A new draw dialog is created on every call.
        SelectDiscountTurntableDialog(
            context,
            luckyTurntableModel,
            object : SelectDiscountTurntableDialog.OnDrawEndListener {
                override fun onEnd() {
                    // Writes the grade under the same key that showLuckyTurntable reads, so
                    // reopening this screen treats the grade as drawn and shows the result dialog
                    // instead of the draw.
                    CacheUtil.put(
                        "sp_luckyturntable_play" + CacheUtil.get<Any>("sp_user_id")
                            .toString() + luckyTurntableModel.grade, luckyTurntableModel.grade
                    )
                    showLotteryResultDialog(context, luckyTurntableModel)
                    mIsLuckDrawed = true
                    // Rebinds so the discount row switches to its drawn layout and row 0 no longer
                    // starts a new pulse.
                    mAdapter.notifyDataSetChanged()
                }
            }).show()

    }


    private fun initClicks() {

        findViewById<TextView>(R.id.tv_title_right).setOnClickDelay {
            //展示账单Calendar
            showExpenseCalendar {
            }
        }

        // Views whose ids onClick below handles.
        setOnClickListener(
            findViewById<LinearLayout>(R.id.ll_pay_ali),
            findViewById<LinearLayout>(R.id.ll_pay_wx),
            findViewById<CheckBox>(R.id.cb_ali_pay),
            findViewById<CheckBox>(R.id.cb_wx_pay),
            findViewById<ImageView>(R.id.iv_help)
        )
        // Posts a plain String, not a MessageEvent, so this screen's own onEvent does not receive
        // it.
        findViewById<TextView>(R.id.tv_help).setOnClickListener { view ->
            EventBus.getDefault().post("GO_KEFU_WEBVIEW_ACTIVITY")
        }

        findViewById<TextView>(R.id.btn_confirm).setOnClickDelay {
            recharge()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {

            // The row and its check box map to the same pay type, so tapping either keeps the two
            // boxes exclusive through selectPayType.
            R.id.ll_pay_ali, R.id.cb_ali_pay -> {
                selectPayType("recharge_type_alipay")
            }
            R.id.ll_pay_wx, R.id.cb_wx_pay -> {
                selectPayType("recharge_type_weChat")
            }
            R.id.iv_help -> {
                PopupWindowUtil.showPopupViewOnBottom(
                    this,
                    findViewById(R.id.iv_help),
                    "赠送钻石可用于语音、文字等聊天。",
                    -500F,
                    0F
                )
            }

        }
    }

    /**
     * Any code other than the weChat one ticks the alipay box, so an unknown code is stored in
     * mPayType but shows alipay as selected.
     */
    fun selectPayType(payType: String) {
        mPayType = payType
        if (payType == "recharge_type_weChat") {
            findViewById<CheckBox>(R.id.cb_wx_pay).isChecked = true
            findViewById<CheckBox>(R.id.cb_ali_pay).isChecked = false
        } else {
            findViewById<CheckBox>(R.id.cb_ali_pay).isChecked = true
            findViewById<CheckBox>(R.id.cb_wx_pay).isChecked = false
        }
    }

    private lateinit var mAdapter: BaseQuickAdapter<DictModel, BaseViewHolder>

    /**
     * Builds a fresh dialog on every call. Each of its two links starts a record screen and then
     * dismisses the dialog.
     */
    private fun showExpenseCalendar(function: () -> Unit) {
        mExpensecalendar = Dialog(this, R.style.NormalDialog)
        val dialogView =
            View.inflate(this, R.layout.dialog_expensecalendar, null)
        dialogView.findViewById<TextView>(R.id.tv_chongzhi).setOnClickListener {
            startActivity(Intent(this, RechargeRecordActivity::class.java))
            mExpensecalendar?.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tv_zhichu).setOnClickListener {
            startActivity(Intent(this, BillListActivity::class.java))
            mExpensecalendar?.dismiss()
        }
        val dialogWindow = mExpensecalendar?.window
        // With TOP|RIGHT gravity, the x and y attributes set below are offsets from the window's
        // top right corner.
        dialogWindow?.setGravity(Gravity.TOP or Gravity.RIGHT)
        val lp = mExpensecalendar?.window?.attributes
        lp?.y = 110
        lp?.x = 0

        mExpensecalendar?.setContentView(dialogView)
        mExpensecalendar?.show()
    }

    /**
     * Binds each DictModel in one of two ways: as the discount row, whose look depends on
     * mIsLuckDrawed, or as a normal package showing icon, name, price, bonus and checked state.
     * Item clicks move the single checked flag and may reload the turntable.
     */
    private fun initAdapter() {
        mAdapter =
            object : BaseQuickAdapter<DictModel, BaseViewHolder>(R.layout.item_recharge, mList) {
                override fun convert(helper: BaseViewHolder, item: DictModel?) {
                    // Only row 0, and only while no draw is recorded, gets the pulse. X scales 1.0
                    // to 0.95 while Y scales 0.95 to 1.0, each reversing every 600 ms forever.
                    if (helper.adapterPosition == 0 && !mIsLuckDrawed) {
                        val imageView = helper.getView<ImageView>(R.id.iv_fg_lottery)
                        // 待添加的动画数组
                        val mAnimatorArrayList =
                            ArrayList<Animator>()

                        val scaleXAnim =
                            ObjectAnimator.ofFloat(
                                imageView,
                                View.SCALE_X.name,
                                1.0f,
                                0.95f
                            )
                        scaleXAnim.repeatCount = ValueAnimator.INFINITE
                        // -1代表无限循环,还有数字代表重复次数
                        scaleXAnim.repeatMode = ObjectAnimator.REVERSE
                        // 设置动画重复模式：反转
                        mAnimatorArrayList.add(scaleXAnim);

                        val scaleYAnim =
                            ObjectAnimator.ofFloat(
                                imageView,
                                View.SCALE_Y.name,
                                0.95f,
                                1.0f
                            )
                        scaleYAnim.repeatCount = ValueAnimator.INFINITE
                        // -1代表无限循环,还有数字代表重复次数
                        scaleYAnim.repeatMode = ObjectAnimator.REVERSE
                        // 设置动画重复模式：反转
                        mAnimatorArrayList.add(scaleYAnim);

                        // Cancels the previous set before replacing it, so repeated binds of row 0
                        // do not stack running animations.
                        mScaleAnimatorSet?.cancel();
                        mScaleAnimatorSet = AnimatorSet()

                        mScaleAnimatorSet!!.playTogether(mAnimatorArrayList);
                        mScaleAnimatorSet!!.duration = 600;
                        mScaleAnimatorSet!!.start();
                    }
                    val layoutLotteryGift = helper.getView<View>(R.id.layout_lottery)
                    val layoutRecharge = helper.getView<View>(R.id.layout_recharge)
                    val layoutDiscountGiftPage =
                        helper.getView<View>(R.id.layout_discount_gift_page)
                    // isDiscountGiftPage is true only for the row that loadData inserts.
                    if (item!!.isDiscountGiftPage) {
                        if (mIsLuckDrawed) {
                            layoutRecharge.setGone(false)
                            layoutDiscountGiftPage.setGone(true)
                            layoutLotteryGift.setGone(false)
                            // These two are the activity's views, not the row's, so binding this
                            // row also changes the screen's gift icons.
                            findViewById<ImageView>(R.id.iv_lottery_gold_coin).setGone(false)
                            findViewById<ImageView>(R.id.iv_lottery_gift).setGone(true)
                            helper.getView<TextView>(R.id.tv_diamonds_num).text =
                                luckyTurntableModel?.currentCount.toString()
                            // The original price is currentCount divided by 10; for example, a
                            // currentCount of 300 shows "￥30". A null model shows "￥null".
                            helper.getView<TextView>(R.id.tv_original_price).text =
                                "￥" + luckyTurntableModel?.currentCount?.div(10)
                            helper.getView<TextView>(R.id.tv_discount_price).text =
                                "￥" + luckyTurntableModel?.currentPayPrice.toString()
                            // Assigns instead of ORs, so strike-through replaces the paint's other
                            // flags, and anti-alias is therefore set again on the next line.
                            helper.getView<TextView>(R.id.tv_original_price).paint.flags =
                                Paint.STRIKE_THRU_TEXT_FLAG
                            helper.getView<TextView>(R.id.tv_original_price).paint.isAntiAlias =
                                true
                        } else {
                            layoutRecharge.setGone(false)
                            layoutDiscountGiftPage.setGone(false)
                            layoutLotteryGift.setGone(true)
                            findViewById<ImageView>(R.id.iv_lottery_gift).setGone(false)
                        }
                    } else {
                        layoutRecharge.setGone(true)
                        layoutDiscountGiftPage.setGone(false)

                        val iconView = helper.getView<ImageView>(R.id.iv_icon)
                        val firstRechargeTipsView = helper.getView<ImageView>(R.id.iv_first_recharge)
                        // Picks the icon from the row position, which depends on whether the
                        // discount row occupies position 0.
                        updateCurrencyIcon(helper, iconView)

                        helper.setText(R.id.tv_currency, "${item.showName}钻石")
                        helper.setText(R.id.tv_price, "¥${item.value}")
                        helper.getView<TextView>(R.id.tv_currency).paint.isFakeBoldText = true
                        // A bonus such as "50" shows "赠送 50 钻". An empty bonus or "0" takes the
                        // other branch.
                        if (item.giveValue.isNotEmpty() && item.giveValue != "0") {
                            helper.setText(R.id.tv_give, "赠送 ${item.giveValue} 钻")
                            helper.getView<TextView>(R.id.tv_give).setGone(true)
                            firstRechargeTipsView.setGone(true)
                        } else {
                            helper.setText(R.id.tv_give, "送 0 钻石")
                            helper.getView<TextView>(R.id.tv_give).setGone(false)
                            firstRechargeTipsView.setGone(false)
                        }
                        val checkLayout =
                            helper.getView<View>(R.id.layout_recharge)
                        val priceTv =
                            helper.getView<TextView>(R.id.tv_price)
                        // The checked flag set by the click listener or by loadData's preselection
                        // decides both backgrounds.
                        if (item.checked) {
                            checkLayout.setBackgroundResource(R.drawable.bg_item_check)
                            priceTv?.background = getDrawable(R.drawable.bg_recharge_bottom_check)
                        } else {
                            checkLayout.setBackgroundResource(R.drawable.bg_item_un_check)
                            priceTv?.background = getDrawable(R.drawable.bg_recharge_bottom)
                        }
                    }
                }
            }
        // Clears every checked flag, marks the tapped item, stores it as the selection and
        // rebinds, so exactly one item in mList ends up checked.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter?.getItem(position) as DictModel
            for (item in mList) {
                item.checked = false
            }
            bean.let {
                it.checked = true
            }

            mCurrentSelModel = bean
            mAdapter.notifyDataSetChanged()

            if (bean.isDiscountGiftPage) {
                //优惠礼包
                mList.clear()
                showLuckyTurntable(true)
            }

        }
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))
    }

    /**
     * 根据是否显示幸运转盘 动态设置图标 ICON
     */
    private fun updateCurrencyIcon(helper: BaseViewHolder, iconView: ImageView) {
        // With the discount row at position 0, server packages start at position 1, so the same
        // icon table is shifted by one. Positions outside the table keep whatever image the view
        // already had.
        if (mShowLuckyTurntable) {
            when (helper.layoutPosition) {
                1 -> iconView.setImageResource(R.mipmap.ic_diamond)
                2 -> iconView.setImageResource(R.mipmap.ic_recharge_1)
                3 -> iconView.setImageResource(R.mipmap.ic_recharge_2)
                4 -> iconView.setImageResource(R.mipmap.ic_recharge_3)
                5 -> iconView.setImageResource(R.mipmap.ic_recharge_4)
                6 -> iconView.setImageResource(R.mipmap.ic_recharge_5)
                7 -> iconView.setImageResource(R.mipmap.ic_recharge_6)
                8 -> iconView.setImageResource(R.mipmap.ic_recharge_7)
                9 -> iconView.setImageResource(R.mipmap.ic_recharge_8)
            }
        } else {
            when (helper.layoutPosition) {
                0 -> iconView.setImageResource(R.mipmap.ic_diamond)
                1 -> iconView.setImageResource(R.mipmap.ic_recharge_1)
                2 -> iconView.setImageResource(R.mipmap.ic_recharge_2)
                3 -> iconView.setImageResource(R.mipmap.ic_recharge_3)
                4 -> iconView.setImageResource(R.mipmap.ic_recharge_4)
                5 -> iconView.setImageResource(R.mipmap.ic_recharge_5)
                6 -> iconView.setImageResource(R.mipmap.ic_recharge_6)
                7 -> iconView.setImageResource(R.mipmap.ic_recharge_7)
                8 -> iconView.setImageResource(R.mipmap.ic_recharge_8)
            }
        }
    }


    /**
     * Reads the cached sex, defaulting to 1. Only sex 0 can see the turntable, and then only while
     * the "sp_luckyturntable_over" + user id counter is not above 0. For example, sex 1, or sex 0
     * with a counter of 2, goes straight to the plain list.
     */
    override fun initData() {
        val sex =
            (CacheUtil.get("sp_user_sex", 1) as Number).toInt()
        if (sex == 0) {
            if ((CacheUtil.get(
                    "sp_luckyturntable_over" + CacheUtil.get<Any>("sp_user_id")
                        .toString(), 0
                ) as Number).toInt() > 0
            ) {
                findViewById<ImageView>(R.id.iv_lottery_gold_coin).setGone(false)
                findViewById<ImageView>(R.id.iv_lottery_gift).setGone(false)
                loadData()
            } else {
                showLuckyTurntable(false)
            }
        } else {
            findViewById<ImageView>(R.id.iv_lottery_gold_coin).setGone(false)
            findViewById<ImageView>(R.id.iv_lottery_gift).setGone(false)
            loadData()
        }
    }

    private fun loadData() {
        // Fetches the "android_recharge_type" dict, whose items become the normal package rows.
        ConstantsHelper.net("android_recharge_type") {
            mList.clear()
            if (mShowLuckyTurntable) {
                // Synthetic row with the fixed value "29" and the code
                // "lucky_turntable_recharge_new". The confirm button refuses it, and tapping it
                // reloads the turntable.
                val dictModel = DictModel()
                dictModel.isDiscountGiftPage = true
                dictModel.value = "29"
                dictModel.code = "lucky_turntable_recharge_new"
                mList.add(dictModel)
            }
            mList.addAll(it)
            // Preselects the second server item, not the second list row. For example, a server
            // list [a, b, c] with the turntable shown gives mList [discount, a, b, c] with b
            // checked. With fewer than two items, mCurrentSelModel keeps its previous value.
            if (it.size >= 2) {
                it[1].checked = true
                mCurrentSelModel = it[1]
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Order from the last successful create request. The "wx_pay" success path in onEvent queries
     * it.
     */
    var mCurrentRechargeModel: RechargeModel? = null

    /**
     * 充值
     */
    fun recharge(payType: String, dicModel: DictModel) {
        val map = HashMap<String, String>()
        map["rechargeTypeCode"] = dicModel.code
        map["type"] = payType
        // channelName is sent only when SystemUtil returns a non-null value.
        SystemUtil.getChannelName()?.let {
            map["channelName"] = it
        }
        NetClient
            .api
            .recharge(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<RechargeModel>>(this@RechargeActivity) {
                override fun success(data: RestResult<RechargeModel>) {
                    // Proceeds only when the result reports success and carries data; otherwise
                    // the server message is toasted.
                    if (data.isSuccess && data.data != null) {
                        mCurrentRechargeModel = data.data
                        // A pay type matching neither code does nothing after the order is
                        // created.
                        when {

                            payType == "recharge_type_alipay" -> {
                                aliPay(data.data!!)
                            }
                            payType == "recharge_type_weChat" -> {
                                PayHelper.wechatPay(this@RechargeActivity, data.data!!.weChat)
                            }
                        }
                    } else {
                        data.message.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

    /**
     * Checks run in order: a selection must exist, it must not be the discount row, and the
     * agreement box must be ticked. Each failure toasts and returns before any request is sent.
     */
    private fun recharge() {
        if (mCurrentSelModel != null) {
            if (mCurrentSelModel!!.isDiscountGiftPage) {
                getString(R.string.pls_sel_recharge_balance).toast()
                return
            }
            if (!findViewById<CheckBox>(R.id.cb_xieyi).isChecked) {
                "尚未同意《充值协议》".toast()
                return
            }
            val map = HashMap<String, String>()
            map["rechargeTypeCode"] = mCurrentSelModel!!.code
            map["type"] = mPayType
            SystemUtil.getChannelName()?.let {
                map["channelName"] = it
            }
            NetClient
                .api
                .recharge(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object :
                    NetResponse<RestResult<RechargeModel>>(this@RechargeActivity) {
                    override fun success(data: RestResult<RechargeModel>) {
                        if (data.isSuccess && data.data != null) {
                            mCurrentRechargeModel = data.data
                            when {

                                mPayType == "recharge_type_alipay" -> {
                                    aliPay(data.data!!)
                                }
                                mPayType == "recharge_type_weChat" -> {
                                    PayHelper.wechatPay(this@RechargeActivity, data.data!!.weChat)
                                }
                            }
                        } else {
                            data.message.toast()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }
                })
        } else {
            getString(R.string.pls_sel_recharge_balance).toast()
        }
    }

    /**
     * Both onSuccess and onError query the server, so the order's server-side result decides
     * success. runOnUiThread posts the query to the main thread.
     */
    fun aliPay(data: RechargeModel) {
        PayHelper.aliPay(this, data.aliPay, object : PayLisenter {
            override fun onSuccess() {
                runOnUiThread {
                    queryRecharge(data)
                }
            }

            override fun onError() {
                runOnUiThread {
                    queryRecharge(data)
                }
            }
        })
    }

    /**
     * Refreshes the user info, returns RESULT_OK to the caller and closes the screen.
     */
    fun paySuc() {
        R.string.pay_suc.toast()
        UserHelper.refreshUserInfo {}
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 使用MobclickAgent.onEvent统计用户的某种行为
     *event_id支付完成 label如果item id 则赋值为'钻石充值';amount(交易金额);userid(用户id);orderid(订单id)
     */
    fun payCallback(data: RechargeModel?) {
        val hashMap = HashMap<String, String>()
        hashMap["userid"] = CacheUtil.get("sp_user_id", 0).toString()
        hashMap["orderid"] = if (data?.orderNo != null) data.orderNo else ""
        hashMap["item"] = "钻石充值"
        hashMap["amount"] = "${mCurrentSelModel!!.value}"
        MobclickAgent.onEvent(this, "__finish_payment", hashMap)
        // The value must be an integer string: "30" passes 3000 to purchase, while a value such as
        // "6.5" makes parseInt throw.
        val value = Integer.parseInt(mCurrentSelModel!!.value)
        PlatformActionHelper.purchase(
            value * 100,
            CacheUtil.get("sp_user_id", 0).toString(),
            if (data?.orderNo != null) data.orderNo else ""
        )

        Log.e(
            "UmengStatistical",
            "payCallback onEvent end : amount = " + mCurrentSelModel!!.value + ", userId = " + CacheUtil.get(
                "sp_user_id",
                0
            ).toString() + ", RechargeModel = " + data
        )
    }

    fun payFail() {
        R.string.pay_fail.toast()
    }

    /**
     * Asks the server for the order's result by orderNo. Success records analytics and closes the
     * screen through paySuc; any other result only toasts the failure, and the screen stays open.
     */
    fun queryRecharge(rechargeData: RechargeModel) {
        NetClient
            .api
            .queryRechargeResult(rechargeData.orderNo)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        payCallback(rechargeData)

                        paySuc()
                    } else {
                        payFail()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }


    @Subscribe
    fun onEvent(event: MessageEvent) {
        // "CANCLE_LOTTERY_PAY" reloads the turntable state without dialogs. "wx_pay" carries a
        // numeric code whose toString must parse as an Int, or toInt throws.
        when (event.type) {
            "CANCLE_LOTTERY_PAY" -> {
                showLuckyTurntable(false)
            }

            "wx_pay" -> {
                when (event.data.toString().toInt()) {
                    -2 -> {
                        "支付取消！".toast()

                    }
                    -1 -> {
                        "支付失败！".toast()
                    }

                    0 -> {
                        // Depends on mCurrentRechargeModel having been set by a successful create
                        // request earlier in this screen's life.
                        queryRecharge(mCurrentRechargeModel!!)

                        "支付成功！".toast()

                    }
                    else -> {
                        "支付出错！".toast()
                    }
                }
            }

        }
    }

    /**
     * Dismisses the result dialog if it is still showing, cancels the endlessly repeating pulse,
     * and unregisters from EventBus to match the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != lotteryResultDialog) {
            //判断是否显示
            if (lotteryResultDialog!!.isShowing) {
                lotteryResultDialog!!.dismiss()
            }
        }
        mScaleAnimatorSet?.cancel()
        EventBus.getDefault().unregister(this)
    }
}
