package com.valvarex.pro.like.ui.activity

import android.view.View
import android.widget.EditText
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

@RunWith(RobolectricTestRunner::class)
class SetDealPwdActivityTest {

    /** Opens the trade password screen by its builder (nothing in the app calls it). */
    private fun open(): SetDealPwdActivity {
        Backend.reset()
        val main = Start.signIn("13800000004")
        ActivityBuilder.startSetDealActivity(main)
        return Start.open(shadowOf(main).nextStartedActivity) as SetDealPwdActivity
    }

    /** Fills in the code and the password twice, submits, and answers the latest message. */
    private fun SetDealPwdActivity.submit(code: String, pwd: String, again: String): String {
        findViewById<EditText>(R.id.et_vcode)!!.setText(code)
        findViewById<EditText>(R.id.et_deal_pwd)!!.setText(pwd)
        findViewById<EditText>(R.id.et_confirm_pwd)!!.setText(again)
        waitThrottle()
        findViewById<View>(R.id.btn_confirm)!!.performClick()
        return lastToast()
    }

    /** A code and a repeated password set the trade password at the backend. */
    @Test
    fun tradePasswordIsSet() {
        val screen = open()
        screen.submit("123456", "abc123", "abc123")
        Start.until("saved") { screen.isFinishing }
        assertEquals(true, NetClient.api.getUserInfo().blockingFirst().data!!.isDeal)
    }

    /** No code, passwords that differ, and one under 6 characters are refused with their messages. */
    @Test
    fun tradePasswordRefusals() {
        val screen = open()
        assertEquals("请输入验证码", screen.submit("", "abc123", "abc123"))
        assertEquals(screen.getString(R.string.pwd_not_equal), screen.submit("123456", "abc123", "abc124"))
        assertEquals("请输入交易密码", screen.submit("123456", "abc", "abc"))
        assertEquals(false, NetClient.api.getUserInfo().blockingFirst().data!!.isDeal)
    }
}
