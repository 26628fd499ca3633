/*
 * Shows the user's withdrawable earnings and sends them on to withdrawal, account binding and
 * related screens. onCreate builds the views and registers with EventBus. Each onResume re-queries
 * the withdrawal accounts, the currency info and the notice list, and restarts the marquee that
 * onPause stops. Currency results reach bindData, which stores the model and derives
 * currentAmount, while account results set mCurrentDrawAccount. The withdraw button reads both
 * fields to choose between authentication, account binding, a minimum-amount dialog or the apply
 * screen, and pushed notices arrive through onEvent and are spliced into the marquee's own list.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.meltenix.kwa.common.util.MessageEvent
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.DrawcashAccountModel
import com.valvarex.pro.like.model.GiftOrCashNotifyModel
import com.valvarex.pro.like.model.MyCurrencyModel
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.widget.MarqueeView
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.PopupWindowUtil
import com.valvarex.pro.like.utils.SVGUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 我的收益页面
 */
class MyIncomeActivity : BaseActivity() {
    /**
     * Request code matched in onActivityResult, where it marks an account picked on the account
     * list screen.
     */
    private val REQUEST_SEL_ACCOUNT = 1//从提现账户列表页返回
    /**
     * Minimum in yuan; it is compared against currentAmount, which is already divided by 1000, not
     * against the raw currency count.
     */
    private val minAmount = 50//最低提现金额
    /**
     * Set only by bindData, so it stays null until the first successful currency load.
     */
    private var mCurrencyModel: MyCurrencyModel? = null
    /**
     * Comes from the first entry returned by getCashAccounts or from an account handed back to
     * onActivityResult. Null means no bound account, which sends the withdraw button to the
     * account page.
     */
    private var mCurrentDrawAccount: DrawcashAccountModel? = null//提现账户实体
    /**
     * Raw balanceCashCurrency divided by 1000, with negatives clamped to 0.0. It stays 0.0 until
     * bindData runs, so the minimum check fails until data arrives.
     */
    private var currentAmount: Double = 0.0//可提现额度，处理精度后，用于页面提示
    /**
     * Replaced by updateGiftNotifyList. In onEvent it is pointed at the marquee's own messages
     * list, so edits change what is displayed.
     */
    private var mGiftNotifyList: MutableList<GiftOrCashNotifyModel> = mutableListOf()

    var loadGiftTime = -1 //上一次加载礼物提现的小时



    override fun statusBarTextBlack(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_income)
        BarUtils.setStatusBarColor(this, Color.WHITE)
        // Paired with the unregister in onDestroy; onEvent only receives MessageEvents posted
        // while this activity is registered.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    private fun initView() {
        //设置日期
        val map = DateUtil.getWeekDate()
        // Builds the label as "(MONDAY ~ SUNDAY)" from the two entries of the week map.
        findViewById<TextView>(R.id.tv_week).text = "(" + map["MONDAY"] + " ~ " + map["SUNDAY"] + ")"
        findViewById<TextView>(R.id.tv_balance_cash_currency).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.tv_total_currency).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.tv_already_currency).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.tv_cash_amount).text = "最低提现额度为" + minAmount + "元"
        // The question icon is recolored first and then set on the help image.
        SVGUtil.changeColor(this, R.drawable.ic_question, R.color.color_E6E6E6)
        findViewById<ImageView>(R.id.iv_help).setImageResource(R.drawable.ic_question)

        initClicks()//初始化事件

        initGiftOrCashNotify()//初始化提现跑马灯
    }

    // 初始化提现跑马灯
    private fun initGiftOrCashNotify() {
        // Only hands the marquee its context; the list itself is filled later by
        // updateGiftNotifyList or onEvent.
        findViewById<MarqueeView>(R.id.marqueeView).setContext(this)
    }

    private fun initClicks() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        // The popup opened by this tap stays until the user dismisses it, unlike the one bindData
        // closes after 5 seconds.
        findViewById<ImageView>(R.id.iv_help).setOnClickDelay {
            showYestodayCashTip()
        }

        //收益明细
        findViewById<RelativeLayout>(R.id.layout_income_detail).setOnLoginClickDelay {
            startActivity(Intent(this, IncomeListActivity::class.java))
        }

        //我的支付宝
        findViewById<RelativeLayout>(R.id.layout_my_alipay).setOnLoginClickDelay {
            //如果未认证，则进入认证流程页面
            if (!UserHelper.isAuthentication()) {
                // Unauthenticated users go to face authentication, and authenticated ones go to
                // the account info page with the current account, which may be null.
                toast("请先进行认证！")
                startActivity(Intent(this, AliFaceAuthenticationActivity::class.java))
            } else {
                jumpAliPayBindInfoActivity()
            }
        }

        //提现记录
        findViewById<RelativeLayout>(R.id.layout_draw_record).setOnLoginClickDelay {
            startActivity(Intent(this, DrawListActivity::class.java))
        }

        //提现(先进行认证)
        findViewById<TextView>(R.id.et_draw_count).setOnLoginClickDelay {
            // Checks run in a fixed order: authentication, then a bound account, then the minimum,
            // then the apply screen. Example: a balance of 49999 gives 49.999, which is below 50
            // and shows the dialog; 50000 gives 50.0 and passes.
            if (!UserHelper.isAuthentication()) {
                toast("请先进行认证！")
                startActivity(Intent(this, AliFaceAuthenticationActivity::class.java))
            } else {
                if (this@MyIncomeActivity.mCurrentDrawAccount != null) {
                    //提现按钮
                    if (this@MyIncomeActivity.currentAmount < minAmount) {
                        DialogUtil.showSingleTitleContentDialog(this@MyIncomeActivity
                                , "不可操作", "最低提现额度为" + minAmount + "元"
                                , "确定", {})
                    } else {
                        if (this@MyIncomeActivity.mCurrentDrawAccount == null) {
                            toast("查询不到提现账户信息");
                            return@setOnLoginClickDelay
                        }
                        //跳转到提现页面
                        val applyIntent = Intent(this@MyIncomeActivity, ApplyCashActivity::class.java)
                        applyIntent.putExtra("KEY_DRAW_ACCOUNT", this@MyIncomeActivity.mCurrentDrawAccount)
                        // mCurrencyModel is non-null here because currentAmount can only reach
                        // minAmount inside bindData, which sets mCurrencyModel first. The raw
                        // currency count is passed, not the divided yuan amount.
                        applyIntent.putExtra("KEY_BALANCE_CASH_CURRENCY", this@MyIncomeActivity.mCurrencyModel!!.balanceCashCurrency)
                        this@MyIncomeActivity.startActivity(applyIntent)
                    }
                } else {
                    jumpAliPayBindInfoActivity()
                }
            }
        }
        //每周任务
        findViewById<RelativeLayout>(R.id.layout_weeklytasks).setOnLoginClickDelay {
            startActivity(Intent(this, WeeklyTasksActivity::class.java))
        }

        //提现规则
        findViewById<RelativeLayout>(R.id.layout_withdrawal_rules).setOnLoginClickDelay {
            startActivity(Intent(this, WithdrawalRulesActivity::class.java))
        }
    }


    //显示昨日可提现tips
    private fun showYestodayCashTip(): PopupWindow {
        // Anchors a text popup above the help icon with offsets -20 and -80, and returns the
        // window so the caller can dismiss it.
        return PopupWindowUtil.showPopupViewOnTop(this, findViewById(com.zalvavik.pro.like.R.id.iv_help), "待结算会在第二日02:30发放到当前水晶中。",
                -20F, -80F)
    }

    private fun jumpAliPayBindInfoActivity() {
        //进入账户信息页面
        val aliPayBindInfoIntent = Intent(this, AliPayBindInfoActivity::class.java)
        // The extra is null when no account has been loaded or chosen yet.
        aliPayBindInfoIntent.putExtra("KEY_DRAW_ACCOUNT", this.mCurrentDrawAccount)
        startActivity(aliPayBindInfoIntent)
    }

    override fun onPause() {
        super.onPause()
        // Stops the marquee while the screen is hidden; onResume starts it again.
        findViewById<MarqueeView>(R.id.marqueeView).stopFlipping()
    }

    private fun initData() {
        // Label combines the app name with the logged-in user's id.
        findViewById<TextView>(R.id.tv_user_id).text = "可提现（" + AppUtils.getAppName() + "ID：" + UserHelper.getUserInfo()?.id + "）"
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen, for example from the apply or binding pages, re-queries
        // accounts, balance and notices, so changes made there show up. The three requests are
        // independent, and their results can arrive in any order.
        getCashAccounts()
        loadData()
        findViewById<MarqueeView>(R.id.marqueeView).startFlipping()
        this.getCashRadioVos()
    }




    /**
     * 当前小时不在3~10点和16~17点内，且本小时尚未加载过时返回true
     */
    private fun isGetCashRadioVos(): Boolean {
        var isLoad = false
        val nowTime = DateUtil.getNowTime("HH").toInt()
        if (!(3 <= nowTime && nowTime <= 10)
                && !(16 <= nowTime && nowTime <= 17)
                && this.loadGiftTime != nowTime) {
            isLoad = true
            this.loadGiftTime = nowTime
        }
        return isLoad
    }
    private fun getCashRadioVos() {
        // The subscription is bound to this activity's lifecycle like the other requests here.
        NetClient.api.cashRadioVos().compose(NetworkScheduler.compose()).bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<List<GiftOrCashNotifyModel>>>(this) {
                override fun success(data: RestResult<List<GiftOrCashNotifyModel>>) {
                    if (data.isSuccess) {
                        // A null or empty list leaves the current marquee content as it is; only
                        // an unsuccessful result shows a toast.
                        if (data.data != null && data.data!!.isNotEmpty()) {
                            updateGiftNotifyList(data.data!!)
                        }
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * 设置礼物提现跑马灯数据
     */
    fun updateGiftNotifyList(data : List<GiftOrCashNotifyModel>) {
        // Replaces the stored list and restarts the marquee with right-in and left-out animations.
        mGiftNotifyList = data as MutableList<GiftOrCashNotifyModel>
        findViewById<MarqueeView>(R.id.marqueeView).startWithList(mGiftNotifyList, R.anim.anim_right_in, R.anim.anim_left_out)
    }

    private fun loadData() {
        NetClient.api.getCurrencyInfo()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<MyCurrencyModel>>(this) {
                    override fun success(data: RestResult<MyCurrencyModel>) {
                        // A success flag with null data is treated like a failure and toasts the
                        // server message.
                        if (data.isSuccess && data.data != null) {
                            bindData(data.data!!)
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun bindData(data: MyCurrencyModel) {
        mCurrencyModel = data
        // tv_balance shows the raw count, and negatives are shown as "0"; the total uses the same
        // clamp.
        findViewById<TextView>(R.id.tv_balance).text = if (data.balanceCashCurrency < 0) "0" else data.balanceCashCurrency.toString()
        findViewById<TextView>(R.id.tv_total_currency).text = (if (data.totalCashCurrency < 0) 0 else data.totalCashCurrency).toString()

        if (data.balanceCashCurrency == 0) {
            findViewById<TextView>(R.id.tv_balance_cash_currency).text = "0.0"
            currentAmount = 0.0
        } else {
            // Zero and negative balances both end at 0.0. Example: 52345 becomes 52.345, shown
            // with the decimal point.
            currentAmount = if (data.balanceCashCurrency < 0) {
                //可提现货币数量
                0.0
            } else {
                data.balanceCashCurrency / 1000.0
            }
            findViewById<TextView>(R.id.tv_balance_cash_currency).text = currentAmount.toString()
        }
        findViewById<TextView>(R.id.tv_already_currency).text = (if (data.alreadyCashCurrency < 0) 0 else data.alreadyCashCurrency).toString()
        // Any positive yestodayCash opens the tip on each successful load, so it reappears on
        // every resume.
        if (data.yestodayCash > 0) {
            //昨天可提现有数据
            val mPopupWindow = this.showYestodayCashTip()
            // Dismisses that popup 5000 ms later.
            Handler().postDelayed({ mPopupWindow.dismiss() }, 5000)
        }
    }

    /**
     * 提现
     */
    private fun draw(amount: Int) {
        NetClient.api.applyDrawcash(amount.toString(), mCurrentDrawAccount!!.id.toString())
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(this) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            toast("提交成功！请等待审核！")
                            loadData()
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    /**
     * 提现账户
     */
    private fun getCashAccounts() {
        NetClient.api.getDrawcashAccountList()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<List<DrawcashAccountModel>>>(this) {
                    override fun success(data: RestResult<List<DrawcashAccountModel>>) {
                        if (data.isSuccess) {
                            // The first account becomes the default. The "已绑定" label is only set
                            // here and is not reset when the list is empty.
                            mCurrentDrawAccount = if (data.data != null && data.data!!.isNotEmpty()) {
                                //有提现账户，默认选择第一个
                                findViewById<TextView>(R.id.tv_bind_state).text = "已绑定"
                                data.data!![0]
                            } else {
                                null
                            }
                        } else {
                            // An unsuccessful result clears the account, so the withdraw button
                            // leads to the account page. A network failure leaves the previous
                            // value in place.
                            mCurrentDrawAccount = null
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }


    /**
     * EventBus subscriber, live between the register in onCreate and the unregister in onDestroy.
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
        // 友盟提现通知，插入跑马灯
            "UMENG_CASH_NOTIFY" -> {
                val model = event.data as GiftOrCashNotifyModel
                try {
                    // Works directly on the marquee's list, so an insertion is shown without
                    // restarting it.
                    mGiftNotifyList = findViewById<MarqueeView>(R.id.marqueeView).messages
                    if (mGiftNotifyList.size == 0) {
                        mGiftNotifyList.add(model)
                    } else {
                        // Inserts two places after the current position, or just before the last
                        // item when that would reach the end. Example: position 3 with size 10
                        // gives index 5; position 8 with size 10 gives 10 >= 10, so index 9.
                        mGiftNotifyList.add(if ((findViewById<MarqueeView>(R.id.marqueeView).position + 2) >= mGiftNotifyList.size) mGiftNotifyList.size - 1 else findViewById<MarqueeView>(R.id.marqueeView).position + 2, model)
                    }
                    // Starts the marquee only if it is not already animating.
                    if (!findViewById<MarqueeView>(R.id.marqueeView).isStartAnim) {
                        findViewById<MarqueeView>(R.id.marqueeView).postStart()
                    }
                    // Each event adds one entry and drops at most one, so a list that was at 50
                    // stays at 50.
                    if (mGiftNotifyList.size > 50) {
                        mGiftNotifyList.removeAt(mGiftNotifyList.size - 1)
                    }
                } catch (e: Throwable) {
                    // Any error while updating the marquee is printed, and that notice is dropped.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_SEL_ACCOUNT -> {
                // Only RESULT_OK with a DrawcashAccountModel under "params" replaces the account;
                // a cancel or any other type keeps the current one. onResume runs after this, and
                // its getCashAccounts result can then reset the account to the first one in the
                // list.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val account = data.getSerializableExtra("params")
                    if (account != null && account is DrawcashAccountModel) {
                        mCurrentDrawAccount = account
                    }
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
