/*
 * Shows the weekly task tiers and how far this week's cash has reached through them. On create it
 * shows the week's date range, binds the tier list to a RecyclerView and loads the tier rules.
 * Only once those rules arrive does it request this week's cash, so the tier lookups always run
 * against a filled list. That cash sets the total, the distance to the next tier, the current tier
 * label and the reward, and flags the reached row for highlighting. The adapter and the lookups
 * share mList, which must be in ascending income order.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.TaskModel
import com.valvarex.pro.like.model.WeekTaskModel
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setInvisiable
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.PopupWindowUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_weekly_tasks.*
import java.math.BigDecimal

/**
 * 每周任务
 */
class WeeklyTasksActivity : BaseActivity() {

    /**
     * Backed by mList itself, so changing mList and calling notifyDataSetChanged is enough to
     * redraw the rows.
     */
    private lateinit var mAdapter: BaseQuickAdapter<TaskModel, BaseViewHolder>
    private val mList = ArrayList<TaskModel>()

    /**
     * This week's cash from the server; it stays 0 until getIncomeCrystal succeeds.
     */
    private var mWeekRangeCash = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly_tasks)

        initView()
        initData()
    }

    private fun initView() {
        val weekDate = DateUtil.getWeekDate()
        val tvWeek = findViewById<TextView>(R.id.tv_week)
        // Reads the Monday and Sunday entries from the map returned by DateUtil.getWeekDate.
        tvWeek.text = "任务周期: " + weekDate["MONDAY"] + " ~ " + weekDate["SUNDAY"]

        initAdapter()
        initClicks()
    }

    private fun initAdapter() {
        // Rows are recycled, so both branches set the background and all three text colours;
        // otherwise a highlighted row's colours could carry over to a plain row.
        mAdapter = object : BaseQuickAdapter<TaskModel, BaseViewHolder>(R.layout.item_task, mList) {
            override fun convert(helper: BaseViewHolder, data: TaskModel?) {
                val ivIcon: ImageView = helper.getView(R.id.iv_level_icon)
                val itemLayout = helper.getView<View>(R.id.item_layout)

                data!!.let {
                    if (data.isShowLevelIcon) {
                        itemLayout.background = getDrawable(R.color.color_FFFAEB)
                        ivIcon.setGone(true)
                        helper.setTextColor(R.id.tv_level, ContextCompat.getColor(AppContext.context, R.color.color_AA992D))
                        helper.setTextColor(R.id.tv_income, ContextCompat.getColor(AppContext.context, R.color.color_AA992D))
                        helper.setTextColor(R.id.tv_proportion, ContextCompat.getColor(AppContext.context, R.color.color_AA992D))
                    } else {
                        ivIcon.setInvisiable(false)
                        itemLayout.background = getDrawable(R.color.white)
                        helper.setTextColor(R.id.tv_level, ContextCompat.getColor(AppContext.context, R.color.black))
                        helper.setTextColor(R.id.tv_income, ContextCompat.getColor(AppContext.context, R.color.black))
                        helper.setTextColor(R.id.tv_proportion, ContextCompat.getColor(AppContext.context, R.color.black))
                    }
                    helper.setText(R.id.tv_level, it.level)
                    helper.setText(R.id.tv_income, it.income)
                    helper.setText(R.id.tv_proportion, it.proportion)
                }
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter
    }

    private fun initData() {
        getWeeklyTasks()
    }

    /**
     * 获取周任务规则
     */
    private fun getWeeklyTasks() {
        // The callback rebuilds mList from the dictionary entries, keeping their order, and then
        // chains the cash request.
        ConstantsHelper.net("week_reward") { dictModel ->
            mList.clear()
            dictModel.forEach {
                val taskModel = TaskModel()
                taskModel.level = it.code
                taskModel.income = it.value
                // An empty giveValue leaves both proportion fields unset. A tier whose
                // proportionValue is never set cannot be used for the reward in updateTaskLevel.
                if (it.giveValue.isNotEmpty()) {
                    // A fraction of 0.5 becomes 50 and then "50%". Trailing zeros are dropped, so
                    // 0.125 shows "12.5%".
                    taskModel.proportion = BigDecimal.valueOf(it.giveValue.toDouble()).multiply(BigDecimal(100)).stripTrailingZeros().toPlainString() + "%"
                    // Keeps the raw fraction, such as 0.05, for the reward multiplication.
                    taskModel.proportionValue = it.giveValue.toDouble()
                }
                mList.add(taskModel)
            }

            // Must come after mList is filled, because every step that uses the cash indexes into
            // the list.
            getIncomeCrystal()
        }

    }

    /**
     * 获取当前周收入
     */
    private fun getIncomeCrystal() {
        // The request is bound to this activity's lifecycle. On success it updates the views
        // directly; any failure or unsuccessful result only shows a toast.
        NetClient.api.ownCash()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@WeeklyTasksActivity)
            .subscribe(object : NetResponse<RestResult<WeekTaskModel>>(this@WeeklyTasksActivity) {

                override fun success(data: RestResult<WeekTaskModel>) {
                    if (data.isSuccess && data.data != null) {
                        mWeekRangeCash = data.data!!.weekRangeCash
                        tv_total.text = mWeekRangeCash.toString()
                        // Shows the cash still needed to reach the next tier.
                        tv_crystals_num.text = getCrystalsNum(mWeekRangeCash)

                        updateTaskLevel()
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
     * 刷新当前等级及周奖励
     */
    private fun updateTaskLevel() {
        // getLevelNum runs three times here, and each run also rewrites the tier label. A result
        // of -1 means no tier is reached, so the row and the reward stay unchanged.
        if (getLevelNum(mWeekRangeCash) >= 0) {
            val taskModel = mList[getLevelNum(mWeekRangeCash)]
            taskModel.isShowLevelIcon = true

            // The reward is the cash times the tier's fraction, cut to an integer: 350 × 0.05 =
            // 17.5 shows "17".
            tv_weekly_reward.text = (mWeekRangeCash * mList[getLevelNum(mWeekRangeCash)].proportionValue!!).toInt().toString()
        }

        // Redraws every row so that the flagged tier picks up the highlight colours.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 获取当前等级下标
     *
     * @param weekRangeCash 周收入
     *
     * @return 当前等级下标，未达到任何等级时为 -1
     */
    private fun getLevelNum(weekRangeCash: Int): Int {
        // Counts leading tiers whose income is covered. With incomes 100, 300 and 600 and cash
        // 350, i goes 0, 1 and then stops at 600, returning 1 and showing level 2.
        var i = -1
        mList.forEach {
            // A non-numeric income string makes toInt throw here.
            if (it.income.toInt() - weekRangeCash <= 0) {
                ++i
            } else {
                // The label is 1-based (i + 1), while the returned value is a 0-based index into
                // mList.
                tv_current_level.text = "当前：${i + 1}级"
                return i
            }
        }

        // Reached when every tier is covered or mList is empty. An empty list returns -1 and shows
        // level 0.
        tv_current_level.text = "当前：${i + 1}级"
        return i
    }

    /**
     * 距离下一级获取晶球数量
     *
     * @param weekRangeCash 周收入
     *
     * @return 距离下一级的数量，已达最高级时为 "--"
     */
    private fun getCrystalsNum(weekRangeCash: Int): String {
        // Returns the first positive gap. With incomes 100, 300 and 600 and cash 350, that is 600
        // − 350 = 250.
        mList.forEach {
            val cash = it.income.toInt() - weekRangeCash
            if (cash > 0)
                return cash.toString()
        }

        // Every tier is already reached, or there are no tiers.
        return "--"
    }

    private fun initClicks() {
        iv_back.setOnClickListener { finish() }

        // Shows the reset and payout note in a popup anchored under the help icon.
        iv_help.setOnClickDelay {
            PopupWindowUtil.showPopupViewOnBottom(
                this@WeeklyTasksActivity,
                iv_help,
                "累计结算以及奖励，将在每周一0点清零，周奖励4点发放。",
                -148f
            , 5f)
        }
    }
}
