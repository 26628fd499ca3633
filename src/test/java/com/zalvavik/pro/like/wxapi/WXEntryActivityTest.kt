/*
 * Launches the app against a reset Backend, creates WXEntryActivity directly and feeds it WeChat
 * SDK answers. The test reads the text of the toast each answer shows.
 */
package com.zalvavik.pro.like.wxapi

import android.widget.TextView

import backend.Backend
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.valvarex.pro.like.Start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** §2 J: WeChat's callback screen shows a payment answer by its code and hands any other answer to Umeng. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    /**
     * Reads the message TextView inside the toast's own view. It is null when there is no toast or
     * no such view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun payAnswersAreToastedByCodeAndSignInAnswersGoToUmeng() {
        Backend.reset()
        Start.launch()
        val wx = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()

        wx.onResp(SendAuth.Resp().apply { errCode = 0 })
        // A sign-in answer must show no toast.
        assertNull(toast())
        // Each pay code gets its own text: 0 for success, -1 for failure, -2 for cancel and -5 for
        // error.
        listOf(0 to "支付成功！", -1 to "支付失败！", -2 to "支付取消！", -5 to "支付出错！").forEach { (code, text) ->
            wx.onResp(PayResp().apply { errCode = code })
            assertEquals(text, toast())
        }
    }
}
