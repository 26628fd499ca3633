package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.other.ActivityBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VipCenterActivityTest {

    /** Opens the VIP centre by its builder (its callers, locked pictures and videos, sit on a screen nothing opens) and the period dialog. */
    private fun openPeriods(phone: String): Pair<Activity, android.app.Dialog> {
        Backend.reset()
        val main = Start.signIn(phone)
        ActivityBuilder.startVipCenterActivity(main)
        val vip = Start.open(shadowOf(main).nextStartedActivity)
        vip.findViewById<View>(R.id.layout_open_vip)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        Start.until("periods") { dialog.findViewById<RecyclerView>(R.id.rv)!!.childCount == 3 }
        return vip to dialog
    }

    /** A month of VIP is bought with 300 diamonds and the centre shows its end. */
    @Test
    fun vipMonthBoughtWithDiamonds() {
        val (vip, dialog) = openPeriods("13800000004")
        dialog.findViewById<RecyclerView>(R.id.rv)!!.getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.layout_open_vip)!!.performClick()
        val desc = vip.findViewById<TextView>(R.id.tv_vip_desc)!!
        Start.until("VIP shown") { desc.text.startsWith("VIP到期时间：") }
        val me = NetClient.api.getUserInfo().blockingFirst().data!!
        assertEquals(200L, me.balanceCurrency)
        assertEquals("VIP到期时间：" + me.vipEndTime, desc.text.toString())
    }

    /** No period chosen is refused; a short balance is refused and leads to Recharge. */
    @Test
    fun vipRefusals() {
        val (vip, dialog) = openPeriods("13800000005")
        dialog.findViewById<View>(R.id.layout_open_vip)!!.performClick()
        assertEquals(vip.getString(R.string.pls_sel_open_time), lastToast())

        dialog.findViewById<RecyclerView>(R.id.rv)!!.getChildAt(2).performClick()
        waitThrottle()
        dialog.findViewById<View>(R.id.layout_open_vip)!!.performClick()
        Start.until("refusal") { lastToast() == "余额不足，请充值" }
        assertEquals(RechargeActivity::class.java.name, shadowOf(vip).nextStartedActivity.component!!.className)
    }
}
