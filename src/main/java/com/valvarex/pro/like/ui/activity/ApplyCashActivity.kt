/*
 * Screen for requesting a cash withdrawal. It reads the target account and the balance from the
 * launching intent, lets the user pick a preset amount from a list or type one in, and then posts
 * the request. The list selection and the amount field keep each other in step through the shared
 * amount and mCurrentCheckPosition fields, and each change redraws the list and the button label.
 * A click checks the amount against the balance and the limits before draw sends it.
 */
package com.valvarex.pro.like.ui.activity

import android.annotation.SuppressLint
import android.widget.TextView

import app.meltenix.kwa.common.util.StringUtil

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.DrawcashAccountModel
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.valvarex.pro.like.utils.HideDataUtils
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_apply_cash.*

/**
 * 提现申请
 */
class ApplyCashActivity : BaseTitleActivity() {

    private var mDrawcashAccountModel: DrawcashAccountModel? = null

    private var amount = 50
    private var minAmount = 50
    private var maxAmount = 3000
    private var mCurrentCheckPosition = 0
    // The balance is kept multiplied by 1000, so 123450 means 123.45 yuan.
    private var mBalanceCashCurrency = 0  //用户余额 乘以1000的
    private val mCashList = arrayListOf("50", "100", "200", "500", "1000", "自定义") // 提现选择列表
    private lateinit var mAdapter: BaseQuickAdapter<String, BaseViewHolder>

    override fun getContentId(): Int {
        return R.layout.activity_apply_cash
    }

    override fun initView() {
        initAdapter()
        initData()
        initClick()
    }

    private fun initClick() {

        btn_ok.setOnClickDelay {
            when {
                // The balance check runs first and divides by 1000.0 to keep fractions. For
                // example, with a balance of 30000 (30.0) and an amount of 50, this branch fires
                // before the minimum check.
                amount > mBalanceCashCurrency / 1000.0 -> toast("提现金额不足")
                amount > maxAmount            -> toast("提现金额最高${maxAmount}元")
                amount < minAmount            -> toast("提现金额最低${minAmount}元")
                else -> draw(amount)
            }
        }
        tv_all_cash.setOnClickDelay {
            // Integer division truncates: 123450 becomes "123". Setting the text fires the watcher
            // below, which updates amount and the selection.
            et_amount.setText((mBalanceCashCurrency / 1000).toString())
        }

        et_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty()) {
                    // The whole text is parsed as an Int. Text that is not a valid Int, such as a
                    // value too large for Int, makes toInt throw NumberFormatException.
                    amount = s.toString().toInt()
                    et_amount.setSelection(amount.toString().length)
                } else {
                    amount = 0
                    // amount is 0 here, so the cursor goes to the start of the now empty field.
                    et_amount.setSelection(amount)
                }
                btn_ok.text = "提现 ￥$amount"
                // Typed text that matches a preset highlights it, so "200" selects index 2. Any
                // other value, such as 150 or an empty field, highlights the last entry, the
                // custom option.
                if (mCashList.indexOf(amount.toString()) >= 0) {
                    mCurrentCheckPosition = mCashList.indexOf(amount.toString())
                    mAdapter.notifyDataSetChanged()
                } else {
                    mCurrentCheckPosition = if (mCashList.size != 0) mCashList.size - 1 else 0
                    mAdapter.notifyDataSetChanged()
                }

            }
        })

    }

    private fun initAdapter() {
        // Each preset is shown with a yuan suffix, while the custom entry is shown as is. A row is
        // marked selected when its layout position equals mCurrentCheckPosition.
        mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_apply_cash, mCashList) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder, data: String) {

                val tvAmount = helper.getView<TextView>(R.id.tvAmount)
                if (data != "自定义") {
                    tvAmount.text = "${data}元"
                } else {
                    tvAmount.text = data
                }
                tvAmount.isSelected = mCurrentCheckPosition == helper.layoutPosition
            }
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            mCurrentCheckPosition = position
            val item = adapter.getItem(position) as String
            if (item == "自定义") {
                // Picking custom sets amount to 0, so the field is cleared below and focused for
                // typing.
                amount = 0
                et_amount.requestFocus()
                et_amount.requestFocusFromTouch()
                KeyboardUtils.showSoftInput(this@ApplyCashActivity)
            } else {
                KeyboardUtils.hideSoftInput(this@ApplyCashActivity)
                amount = item.toInt()
            }
            btn_ok.text = "提现 ￥$amount"
            // This setText also triggers the text watcher, which recomputes amount and
            // mCurrentCheckPosition from the new text.
            et_amount.setText(if (amount == 0) "" else amount.toString())
            mAdapter.notifyDataSetChanged()
        }

        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        tv_tips.text = "* 每次提现金额最高${maxAmount}元"
        btn_ok.text = "提现 ￥$amount"
        tvBalanceCashCurrency.paint.isFakeBoldText = true
        // The screen must be started with an account under this key. A missing extra makes this
        // non-null cast throw.
        mDrawcashAccountModel = intent.getSerializableExtra("KEY_DRAW_ACCOUNT") as DrawcashAccountModel
        mBalanceCashCurrency = intent.getIntExtra("KEY_BALANCE_CASH_CURRENCY", 0)
        tvBalanceCashCurrency.text = "￥${mBalanceCashCurrency / 1000.0}"

        var hideAccount = ""
        // Only email and mobile numbers are masked. Any other format leaves hideAccount empty, so
        // the label shows no account.
        when {
            StringUtil.isEmail(mDrawcashAccountModel!!.accountNumber) -> {
                hideAccount = HideDataUtils.hideEmail(mDrawcashAccountModel!!.accountNumber)
            }
            StringUtil.isMobile(mDrawcashAccountModel!!.accountNumber) -> {
                hideAccount = HideDataUtils.hidePhoneNo(mDrawcashAccountModel!!.accountNumber)
            }
            else -> {
            }
        }
        tv_account.text = "(支付宝账号：$hideAccount)"

    }

    private fun draw(amount: Int) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_error)
            return
        }

        // The button stays disabled while the request is in flight to block repeat submissions.
        // Both callbacks turn it back on.
        btn_ok.isEnabled = false


        // The amount and the account id are sent as strings. The subscription is bound to the
        // activity lifecycle.
        NetClient.api.applyDrawcash(amount.toString(), mDrawcashAccountModel!!.id.toString())
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(this) {
                    override fun success(data: RestResult<Any>) {
                        btn_ok.isEnabled = true
                        // Only a successful result closes the screen. Otherwise the server's
                        // message is shown and the user can retry.
                        if (data.isSuccess) {
                            toast("提交成功！请等待审核！")
                            finish()
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        btn_ok.isEnabled = true
                        toast(errorModel.message)
                    }

                })
    }
}
