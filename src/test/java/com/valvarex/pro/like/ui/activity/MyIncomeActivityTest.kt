/*
 * Drives the income screens against a reset Backend. It covers binding an Alipay account and
 * applying to withdraw, the apply screen's limits, and the income detail and withdrawal record
 * lists. A man's gifts and purchases are set up by logging him in through the API and storing his
 * token. Start.signIn then moves the app to the receiving account. incomeDetail is the shared way
 * into the detail list, and lastToast and waitThrottle come from MoneyScreens.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.model.DrawcashAccountModel
import com.valvarex.pro.like.ui.fragment.DrawFragment
import com.valvarex.pro.like.ui.fragment.IncomeFragment
import com.valvarex.pro.like.ui.fragment.MineFragment
import com.valvarex.pro.like.ui.widget.MarqueeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyIncomeActivityTest {

    /** An earner (3100 yuan) binds an Alipay account from Mine's income screen and applies to withdraw 100 yuan. */
    @Test
    fun incomeWithdrawnToABoundAlipayAccount() {
        Backend.reset()
        val main = Start.signIn("13800000003")
        main.findViewById<View>(R.id.layout_tab_mine)!!.performClick()
        // first fails the test if no MineFragment was added by the tab tap.
        val mine = (main as FragmentActivity).supportFragmentManager.fragments.first { it is MineFragment }.requireView()
        Start.until("my profile") { UserHelper.getUserInfo() != null }
        mine.findViewById<View>(R.id.layout_income)!!.performClick()
        // The controller is kept, not only the activity, so the screen can be paused and resumed
        // below.
        val screen = Robolectric.buildActivity(MyIncomeActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val income = screen.get()
        Start.until("cash") { income.findViewById<TextView>(R.id.tv_balance_cash_currency)!!.text == "3100.0" }

        // With no account bound yet, the withdraw entry opens the bind screen, which the next line
        // takes.
        income.findViewById<View>(R.id.et_draw_count)!!.performClick()
        val bind = Start.open(shadowOf(income).nextStartedActivity)
        bind.findViewById<EditText>(R.id.tv_num)!!.setText("13900000000")
        bind.findViewById<View>(R.id.tv_bind)!!.performClick()
        Start.until("bound") { bind.isFinishing }
        // The bound state is awaited only after this pause and resume, which is what makes the
        // screen show the new account.
        screen.pause().resume()
        Start.until("account") { income.findViewById<TextView>(R.id.tv_bind_state)!!.text == "已绑定" }

        // The withdraw entry was clicked above, so the throttle's time must pass before it takes
        // another click.
        waitThrottle()
        income.findViewById<View>(R.id.et_draw_count)!!.performClick()
        // Now that an account is bound, the same entry opens the apply screen instead.
        val apply = Start.open(shadowOf(income).nextStartedActivity)
        apply.findViewById<EditText>(R.id.et_amount)!!.setText("100")
        apply.findViewById<View>(R.id.btn_ok)!!.performClick()
        Start.until("applied") { apply.isFinishing }
        assertEquals("提交成功！请等待审核！", lastToast())
        // Reads the type 1 records straight from the server, expecting this application as the
        // single one.
        val reviewing = NetClient.api.getDrawcashRecordList(hashMapOf("type" to 1, "current" to 1, "size" to 20)).blockingFirst().data!!
        assertEquals("100.00", reviewing.records.single().amount)
    }

    /** The apply screen refuses over the balance, over 3000 and under 50 yuan; an empty Alipay account and an unverified woman are refused. */
    @Test
    fun withdrawalRefusals() {
        Backend.reset()
        // This account is refused before any bind or apply screen and is sent to face
        // authentication instead.
        val unverified = Start.open(Intent(Start.signIn("13800000006"), MyIncomeActivity::class.java))
        unverified.findViewById<View>(R.id.et_draw_count)!!.performClick()
        assertEquals("请先进行认证！", lastToast())
        assertEquals(AliFaceAuthenticationActivity::class.java.name, shadowOf(unverified).nextStartedActivity.component!!.className)

        val main = Start.signIn("13800000003")
        // The apply screen is opened directly with an account and a balance in its extras, so its
        // limits can be checked without the income screen.
        val apply = Start.open(Intent(main, ApplyCashActivity::class.java)
            .putExtra("KEY_DRAW_ACCOUNT", DrawcashAccountModel(1, "13900000000", "糖糖"))
            .putExtra("KEY_BALANCE_CASH_CURRENCY", 3100000))
        // Sets the amount, waits out the throttle because the same button is clicked on every
        // call, and returns the toast it drew.
        fun refusal(amount: String): String {
            apply.findViewById<EditText>(R.id.et_amount)!!.setText(amount)
            waitThrottle()
            apply.findViewById<View>(R.id.btn_ok)!!.performClick()
            return lastToast()
        }
        // The order isolates each rule: 3200 exceeds the balance, 3001 is within the balance but
        // over the 3000 cap, and 49 is under the 50 minimum.
        assertEquals("提现金额不足", refusal("3200"))
        assertEquals("提现金额最高3000元", refusal("3001"))
        assertEquals("提现金额最低50元", refusal("49"))

        Start.until("my profile") { UserHelper.getUserInfo() != null }
        val bind = Start.open(Intent(main, AliPayBindInfoActivity::class.java))
        // Bind is tapped with the account field left empty.
        bind.findViewById<View>(R.id.tv_bind)!!.performClick()
        assertEquals("请输入支付宝账号", lastToast())
    }

    /** Opens the income detail from [income]: its tab, whose list, once its first page is in and past its auto refresh, holds [count] rows. */
    private fun incomeDetail(income: android.app.Activity, count: Int): View {
        income.findViewById<View>(R.id.layout_income_detail)!!.performClick()
        val detail = Start.open(shadowOf(income).nextStartedActivity) as FragmentActivity
        val tab = detail.supportFragmentManager.fragments.first { it is IncomeFragment }.requireView()
        val rows = tab.findViewById<RecyclerView>(R.id.recyclerView)!!
        Start.until("income") { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        // Advances the main looper's clock by a second, so the row count below is read after the
        // auto refresh has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the list's auto refresh, which its first page ended
        assertEquals(count, (rows.adapter as BaseQuickAdapter<*, *>).data.size)
        return tab
    }

    /** Of a gift and her WeChat ID bought by a man, the income detail's filter "微信号售卖" shows the sale alone. */
    @Test
    fun wechatSaleUnderItsIncomeFilter() {
        Backend.reset()
        UserHelper.setUserToken(NetClient.api.login(hashMapOf("phone" to "13800000004", "code" to "123456")).blockingFirst().data!!.token)
        // The gift and the WeChat purchase are both made to 10001, which is why the detail is
        // expected to hold two rows.
        NetClient.api.sendGift(mapOf("giftId" to 2, "targetUserId" to 10001, "giftNum" to 1, "type" to 1)).blockingFirst()
        NetClient.api.buyWeChat(10001).blockingFirst()
        val income = Start.open(Intent(Start.signIn("13800000001"), MyIncomeActivity::class.java))
        val tab = incomeDetail(income, 2)
        val rows = tab.findViewById<RecyclerView>(R.id.recyclerView)!!
        (tab.findViewById<View>(R.id.iv_arrow_down)!!.parent as View).performClick()
        val types = tab.findViewById<RecyclerView>(R.id.rv_type)!!
        ProfileSteps.layOut(types)
        // Row index 6 of the type list is the filter the test name refers to; the list was laid
        // out just above so that the row exists.
        types.getChildAt(6).performClick()
        Start.until("the sale") { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        ProfileSteps.layOut(rows)
        // Joins the only row's source and crystal texts with one space.
        assertEquals("购买微信号 15.00水晶", listOf(R.id.tvSource, R.id.tvCrystal).joinToString(" ") {
            rows.getChildAt(0).findViewById<TextView>(it)!!.text.toString() })
    }

    /** The records: a gift from a man shows in her income detail, her application among the withdrawals under review. */
    @Test
    fun incomeAndWithdrawalRecords() {
        Backend.reset()
        UserHelper.setUserToken(NetClient.api.login(hashMapOf("phone" to "13800000004", "code" to "123456")).blockingFirst().data!!.token)
        // The gift goes to 10003, the account signed in on the next line.
        NetClient.api.sendGift(mapOf("giftId" to 2, "targetUserId" to 10003, "giftNum" to 1, "type" to 1)).blockingFirst()
        val main = Start.signIn("13800000003")
        val account = NetClient.api.addDrawcashAccount(hashMapOf("accountType" to 0, "accountNumber" to "a@b.cn", "realName" to "糖糖")).blockingFirst()
        // Applied through the API before the income screen opens, so its broadcast already
        // contains this withdrawal.
        NetClient.api.applyDrawcash("60", account.data!!.id.toString()).blockingFirst()
        val income = Start.open(Intent(main, MyIncomeActivity::class.java))
        val marquee = income.findViewById<MarqueeView>(R.id.marqueeView)!!
        // The as? lets the poll return false while the marquee's first child is missing or not
        // text.
        Start.until("the broadcast") { (marquee.getChildAt(0) as? TextView)?.text == "糖糖 提现 60.00 元" }

        val rows = incomeDetail(income, 1).findViewById<RecyclerView>(R.id.recyclerView)!!
        ProfileSteps.layOut(rows)
        assertEquals("2.60水晶", rows.getChildAt(0).findViewById<TextView>(R.id.tvCrystal)!!.text.toString())

        income.findViewById<View>(R.id.layout_draw_record)!!.performClick()
        val draws = Start.open(shadowOf(income).nextStartedActivity) as FragmentActivity
        // Taken by index; the cast fails the test if the second fragment is not the DrawFragment
        // tab.
        val tab = draws.supportFragmentManager.fragments[1] as DrawFragment
        val reviewing = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        Start.until("the list") { tab.mCurrentPage == 2 } // shown once its first page is in
        draws.findViewById<View>(R.id.layout_reviewingIndicator)!!.performClick()
        // After the reviewing tab is tapped, this waits for its reloaded first page to hold the
        // one application.
        Start.until("withdrawal") { tab.mCurrentPage == 2 && (reviewing.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        ProfileSteps.layOut(reviewing)
        assertEquals("申请中", reviewing.getChildAt(0).findViewById<TextView>(R.id.tv_draw_status)!!.text.toString())
    }
}
