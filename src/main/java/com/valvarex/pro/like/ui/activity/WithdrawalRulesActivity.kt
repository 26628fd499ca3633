/*
 * Builds the withdrawal-rules screen from the current user's income ratio and the "week_reward"
 * tiers. initData stores the ratio as both a percent label and a fraction, then sets a fallback
 * top tier before starting the fetch. The fetch callback turns each entry into a TaskModel, takes
 * the last one as the top tier, and fills the text views. The callback shares mList, mMaxTaskModel
 * and the two ratio fields with initData.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.TextView

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.model.TaskModel

import java.math.BigDecimal
import java.math.BigInteger

/**
 * 提现规则页面
 */
class WithdrawalRulesActivity : BaseTitleActivity() {

    private lateinit var mMaxTaskModel:TaskModel
    private val mList:ArrayList<TaskModel> = arrayListOf()
    private var mWithdrawalProportion = "20%"
    private var mWithdrawalProportionValue = 0.2

    override fun getContentId(): Int {
        return R.layout.activity_withdrawal_rules
    }

    override fun initView() {

    }

    override fun initData() {
        mWithdrawalProportion = "${SampleApplicationLike.mCurrentUser!!.incomeRadio}%"
        // The ratio is divided by 100.0 so a ratio of 20 gives "20%" for display and 0.2 for
        // arithmetic.
        mWithdrawalProportionValue = SampleApplicationLike.mCurrentUser!!.incomeRadio / 100.0
        // This must run before the fetch, because an empty reply keeps this default tier and the
        // callback reads it.
        initDefaultMaxTaskModel()
        getWeeklyTasks()
    }

    private fun initDefaultMaxTaskModel() {
        mMaxTaskModel = TaskModel()

        mMaxTaskModel.level = "6"
        mMaxTaskModel.income = "30000000"
        mMaxTaskModel.proportion = "40%"
        mMaxTaskModel.proportionValue = 0.4

    }

    private fun getWeeklyTasks() {
        ConstantsHelper.net("week_reward") {
            mList.clear()
            it.forEach {dictModel ->
                val taskModel = TaskModel()
                taskModel.level = dictModel.code
                taskModel.income = dictModel.value
                // When giveValue is empty, the entry keeps TaskModel's own proportion defaults.
                if(dictModel.giveValue.isNotEmpty()){
                    // For example, giveValue "0.4" gives 40.0, then 40, then "40%". Converting to
                    // Int drops any fraction below one percent.
                    taskModel.proportion = "${(dictModel.giveValue.toDouble()*100).toInt()}%"
                    taskModel.proportionValue = dictModel.giveValue.toDouble()
                }
                mList.add(taskModel)
            }

            // The last entry in the reply is treated as the top tier, so the order of the reply
            // decides which tier is shown.
            if(mList.size >= 1 ){
                mMaxTaskModel = mList[mList.size - 1]
            }

            // With the default tier and a 0.2 ratio, the task reward is 30000000 × 0.4 = 12000000.
            // The combined rate is "60%" and the total is 18000000. Dividing that total by 1000 as
            // BigInteger gives 18000, with any remainder dropped.
            val descStr = String.format(resources.getString(R.string.withdrawal_rules_desc),
                mMaxTaskModel.income,
                mMaxTaskModel.level,
                mMaxTaskModel.proportion,
                BigDecimal((mMaxTaskModel.income.toDouble() * mMaxTaskModel.proportionValue)).toPlainString(),
                mWithdrawalProportion,
                mMaxTaskModel.proportion,
                "${(mMaxTaskModel.proportionValue * 100 + mWithdrawalProportionValue * 100 ).toInt()}%",
                BigDecimal((mMaxTaskModel.income.toDouble() * mMaxTaskModel.proportionValue + mMaxTaskModel.income.toDouble() * mWithdrawalProportionValue)).toPlainString(),
                BigDecimal((mMaxTaskModel.income.toDouble() * mMaxTaskModel.proportionValue + mMaxTaskModel.income.toDouble() * mWithdrawalProportionValue)).toBigInteger().divide(
                    BigInteger("1000")))
            findViewById<TextView>(R.id.tv_desc).text = descStr
            findViewById<TextView>(R.id.withdrawal_proportion).text = mWithdrawalProportion
            findViewById<TextView>(R.id.tv_max_weekly_task).text = mMaxTaskModel.proportion
            findViewById<TextView>(R.id.tv_all_proportion).text = "${(mMaxTaskModel.proportionValue * 100 + mWithdrawalProportionValue * 100 ).toInt()}%"

            // The layout's current text is used as the format template. For a 0.2 ratio it is
            // filled with "20%", 2000 and 2.
            val cashDescStr = String.format(findViewById<TextView>(R.id.cash_desc).text.toString(),
                mWithdrawalProportion,
                (10000 * mWithdrawalProportionValue).toInt(),
                (10000 * mWithdrawalProportionValue / 1000).toInt())

            findViewById<TextView>(R.id.cash_desc).text = cashDescStr
        }
    }
}
