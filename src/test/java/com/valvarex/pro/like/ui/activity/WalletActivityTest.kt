/*
 * Opens the wallet directly after signing in as 13800000004. It checks the shown balance of 500
 * and that the profit section is hidden. It then checks that the detail and recharge entries start
 * the bill list and recharge screens.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    /** Nothing opens the wallet, so it is opened directly: my balance, and its links to the bill and to recharge. */
    @Test
    fun walletShowsBalanceAndLinks() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        // Waits until the user's profile is stored before opening the wallet, so the balance is
        // there when the screen is created.
        Start.until("my profile") { com.valvarex.pro.like.helper.UserHelper.getUserInfo() != null }
        val wallet = Start.open(Intent(main, WalletActivity::class.java))
        assertEquals("500", wallet.findViewById<TextView>(R.id.tv_balance)!!.text.toString())
        // For this account the profit area stays GONE.
        assertEquals(View.GONE, wallet.findViewById<View>(R.id.layout_profit)!!.visibility)

        wallet.findViewById<View>(R.id.layout_detail)!!.performClick()
        // Each click starts exactly one activity, read off the started-activity queue in order.
        assertEquals(BillListActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component!!.className)
        wallet.findViewById<View>(R.id.layout_recharge)!!.performClick()
        assertEquals(RechargeActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component!!.className)
    }
}
