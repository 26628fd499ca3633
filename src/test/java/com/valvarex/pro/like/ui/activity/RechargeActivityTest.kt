/*
 * Drives the recharge screen reached from home's recharge button. openRecharge resets the backend,
 * signs in with a phone number and waits for five package rows. One test orders the last package
 * by WeChat and feeds a successful WeChat response into WXPayEntryActivity. Another goes through
 * the refusals and then orders by Alipay. Both expect the pay_fail toast after queryPay, and the
 * first also checks that the balance is still 500. The third test buys a WeChat ID through the
 * API, marks every backend order paid by reflection, and reads the recharge records and the
 * spending bill from the title menu.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.tencent.mm.opensdk.modelpay.PayResp
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.zalvavik.pro.like.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RechargeActivityTest {

    /**
     * Asserts non-null, so a missing view fails at once with a NullPointerException instead of
     * returning null.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    /** Home's recharge button opens the packages (the discount row first for a man, then the dictionary's). */
    private fun openRecharge(phone: String): RechargeActivity {
        Backend.reset()
        val main = Start.signIn(phone)
        main.v<View>(R.id.iv_recharge).performClick()
        val recharge = Start.open(shadowOf(main).nextStartedActivity) as RechargeActivity
        Start.until("packages") { recharge.v<RecyclerView>(R.id.rv).childCount == 5 }
        return recharge
    }

    /**
     * Reads the text of a TextView inside this row, failing if the row has no such view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** A package, WeChat and the agreement make an order; WeChat's answer is confirmed by queryPay, which says unpaid. */
    @Test
    fun rechargeByWeChatEndsUnpaid() {
        val recharge = openRecharge("13800000004")
        // Index 4 is the last of the five rows.
        val last = recharge.v<RecyclerView>(R.id.rv).getChildAt(4)
        assertEquals("1980钻石", last.text(R.id.tv_currency))
        last.performClick()
        // WeChat is the preselected payment, and Alipay is not.
        assertEquals(listOf(true, false), listOf(recharge.v<CheckBox>(R.id.cb_wx_pay).isChecked, recharge.v<CheckBox>(R.id.cb_ali_pay).isChecked))
        recharge.v<View>(R.id.cb_xieyi).performClick()
        recharge.v<View>(R.id.btn_confirm).performClick()
        // mCurrentRechargeModel is set once the order exists, so payment is answered only after
        // this.
        Start.until("an order") { recharge.mCurrentRechargeModel != null }

        // errCode 0 is the WeChat SDK's success code. The entry activity is built on its own and
        // handed the response directly, and the app then asks queryPay, which reports the order
        // unpaid.
        Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().onResp(PayResp().apply { errCode = 0 })
        Start.until("queryPay") { lastToast() == recharge.getString(R.string.pay_fail) }
        // The balance is still 500, so no diamonds were credited for the unpaid order.
        assertEquals(500L, NetClient.api.getUserInfo().blockingFirst().data!!.balanceCurrency)
    }

    /** The discount row can't be paid here and the agreement must be ticked; Alipay's answer also ends unpaid. */
    @Test
    fun rechargeRefusalsAndAlipay() {
        val recharge = openRecharge("13800000005")
        val rv = recharge.v<RecyclerView>(R.id.rv)
        // Row 0 is the discount row. Confirming with it selected gives the
        // pls_sel_recharge_balance toast.
        rv.getChildAt(0).performClick()
        recharge.v<View>(R.id.btn_confirm).performClick()
        assertEquals(recharge.getString(R.string.pls_sel_recharge_balance), lastToast())

        // Waits until the adapter holds five items again before the next confirm.
        Start.until("packages again") { rv.adapter!!.itemCount == 5 }
        // waitThrottle runs before each further tap on the same confirm button.
        waitThrottle()
        recharge.v<View>(R.id.btn_confirm).performClick()
        // With a valid package but the agreement unticked, the order is refused.
        assertEquals("尚未同意《充值协议》", lastToast())

        // Switching to Alipay first, then ticking the agreement, lets the order go through on the
        // next confirm.
        recharge.v<View>(R.id.ll_pay_ali).performClick()
        recharge.v<View>(R.id.cb_xieyi).performClick()
        waitThrottle()
        recharge.v<View>(R.id.btn_confirm).performClick()
        Start.until("an order") { recharge.mCurrentRechargeModel != null }
        Start.until("queryPay") { lastToast() == recharge.getString(R.string.pay_fail) }
    }

    /** The recharge screen's menu opens the recharge records and the spending bill. */
    @Test
    fun recordsAndBillFromTheRechargeMenu() {
        val recharge = openRecharge("13800000004")
        NetClient.api.buyWeChat(10001).blockingFirst()
        recharge.v<View>(R.id.cb_xieyi).performClick()
        recharge.v<View>(R.id.btn_confirm).performClick()
        Start.until("an order") { recharge.mCurrentRechargeModel != null }
        // Only after the orders are marked paid does the recharge show up in the records below.
        payEveryOrder()

        recharge.v<View>(R.id.tv_title_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_chongzhi)!!.performClick()
        val records = Start.open(shadowOf(recharge).nextStartedActivity).v<RecyclerView>(R.id.rv)
        Start.until("a record") { records.childCount == 1 }
        assertEquals("30元", records.getChildAt(0).text(R.id.tv_recharge_title))
        // The single record shows the 30 yuan package as 330 diamonds, 30 of them a bonus.
        assertEquals("330(含赠送30) 钻石", records.getChildAt(0).text(R.id.tv_recharge_currency))

        waitThrottle()
        recharge.v<View>(R.id.tv_title_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_zhichu)!!.performClick()
        val bill = Start.open(shadowOf(recharge).nextStartedActivity).v<RecyclerView>(R.id.rv)
        Start.until("a bill line") { bill.childCount == 1 }
        assertEquals("购买微信号", bill.getChildAt(0).text(R.id.tv_title))
        assertEquals("-300", bill.getChildAt(0).text(R.id.tv_amount))
    }

    /** Test-only payment: the backend stand-in's orders are marked paid, as no payment service exists here. */
    @Suppress("UNCHECKED_CAST")
    private fun payEveryOrder() {
        // get(null) reads Backend's static service field. Its orders field is a map of order maps,
        // and each order gets paid = true.
        val service = Backend::class.java.getDeclaredField("service").apply { isAccessible = true }.get(null)
        val orders = service.javaClass.getDeclaredField("orders").apply { isAccessible = true }.get(service)
        (orders as Map<String, MutableMap<String, Any>>).values.forEach { it["paid"] = true }
    }
}
