/*
 * Tests of the home screen after sign-in: the recommended list, the turntable discount, greeting,
 * random chat, the order button, and the novice gift. signIn stores the sex and id before
 * Start.signIn, the way a phone login does. idle moves the main looper's clock forward. text
 * searches a view tree for a TextView by its text. Dialogs and toasts are reached through
 * Start.dialog and Start.toast, and the results are checked against the backend through
 * NetClient.api.
 */
package com.valvarex.pro.like.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.meltenix.kwa.common.retrofit.CacheUtil
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.ViewClickDelay
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.activity.RecordingAudioActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** On the home screen: recommended list, turntable, greeting, random chat, order float button, novice gift. */
@RunWith(RobolectricTestRunner::class)
class HomeRecommendFragmentTest {

    /** Signs in as a session restored after a phone login: the login stored the sex and id. */
    private fun signIn(phone: String, sex: Int, id: Long): android.app.Activity {
        // These values are stored before the session starts, so home reads them as a restored
        // login.
        CacheUtil.put("sp_user_sex", sex)
        CacheUtil.put("sp_user_id", id)
        return Start.signIn(phone)
    }

    /**
     * Robolectric's idleFor moves the main looper's clock forward and runs every task that falls
     * due in that time.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * A depth-first search in child order that returns the first TextView whose text matches, or
     * null if none does.
     */
    private fun text(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { text(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun recommendedWomenLoadMoreOnScroll() {
        Backend.reset()
        // Creates 18 accounts, 13900000000 to 13900000017, and sets each to sex 1 with a nickname.
        repeat(18) {
            UserHelper.setUserToken(NetClient.api.login(hashMapOf("phone" to "1390000%04d".format(it), "code" to "123456")).blockingFirst().data!!.token)
            NetClient.api.updateUserInfoGender(hashMapOf("sex" to 1, "nickName" to "w$it")).blockingFirst()
        }
        val main = signIn("13800000004", 0, 10004L)
        val rv = main.findViewById<RecyclerView>(R.id.rv)!!
        // The first page holds 20 recommended women. Scrolling to the end loads two more, giving
        // 22.
        Start.until("first page") { rv.adapter?.itemCount == 20 }
        rv.scrollBy(0, 100000)
        Start.until("second page") { rv.adapter!!.itemCount == 22 }
    }

    @Test
    fun turntableDiscountPaysUnpaid() {
        Backend.reset()
        val main = signIn("13800000004", 0, 10004L)
        val discount = main.findViewById<View>(R.id.iv_discount)!!
        Start.until("discount button") { discount.visibility == View.VISIBLE }
        discount.performClick()
        Start.until("turntable") { Start.dialog(R.id.lucky_draw_view) != null }
        // Finds the turntable's start control by its text and taps it.
        text(Start.dialog(R.id.lucky_draw_view)!!.window!!.decorView, "开始")!!.performClick()
        // Twenty seconds on the looper's clock lets the spin finish and the result dialog appear.
        idle(20)
        val result = Start.dialog(R.id.tv_ali_pay)!!
        // the first grade: the 300-diamond package (30 yuan) at half price
        assertEquals(listOf("300", "原价¥30", "15"), listOf(R.id.tv_diamonds_num, R.id.tv_original_price, R.id.tv_discount_price)
            .map { result.findViewById<TextView>(it)!!.text.toString() })
        result.findViewById<View>(R.id.tv_ali_pay)!!.performClick()
        // Paying closes the dialog, and here the payment ends with the recharge-failed toast.
        Start.until("pay result") { !result.isShowing }
        assertEquals(main.getString(R.string.recharge_fail), Start.toast())
    }

    @Test
    fun greetingWithoutRecordingOffersRecordingScreen() {
        Backend.reset()
        val main = signIn("13800000001", 1, 10001L)
        Start.until("greeting button") { main.findViewById<View>(R.id.btn_greeting) != null }
        main.findViewById<View>(R.id.btn_greeting)!!.performClick()
        // The dialog is picked out by its "go record" button, because other dialogs can be showing
        // at the same time.
        Start.until("no-recording dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && text(it.window!!.decorView, "前去录音") != null } }
        val d = ShadowDialog.getShownDialogs().last { it.isShowing && text(it.window!!.decorView, "前去录音") != null }
        text(d.window!!.decorView, "前去录音")!!.performClick()
        assertEquals(RecordingAudioActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun randomChatRefusesLowBalance() {
        Backend.reset()
        val main = signIn("13800000005", 0, 10005L)
        Start.until("chat button") { main.findViewById<View>(R.id.btn_chat) != null }
        main.findViewById<View>(R.id.btn_chat)!!.performClick()
        val chat = Start.open(shadowOf(main).nextStartedActivity)
        // Lets the chat screen's timed steps run. With a low balance it then finishes and sends
        // the user to recharge.
        idle(20)
        Start.until("refusal") { chat.isFinishing }
        assertEquals("您的余额不足，请充值后再试", Start.toast())
        assertEquals(com.valvarex.pro.like.ui.activity.RechargeActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun womanPostsAndCancelsOrder() {
        Backend.reset()
        val main = signIn("13800000002", 1, 10002L)
        val float = main.findViewById<View>(R.id.float_view)!!
        // Waits for the user's profile before tapping the order button.
        Start.until("user") { UserHelper.getUserInfo() != null }
        float.performClick()
        Start.until("order posted") { Start.toast() == "挂单成功" }
        // the order's dialog: a second tap asks to cancel it; once its five minutes are up (the host's clock may get
        // there first) it asks whether to go on. Home's overlay-permission dialog shares its layout.
        val orderDialog = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.tv_doubledialog_content)?.text?.contains("自动挂单") == true } }
        // If the first tap has not yet brought up the dialog, the button is tapped again after the
        // throttle time has passed.
        if (orderDialog() == null) {
            Thread.sleep(ViewClickDelay.SPACE_TIME + 100) // a second tap on the same view sooner is dropped
            float.performClick()
        }
        val d = orderDialog()!!
        // The cancel button of that dialog cancels the posted order.
        d.findViewById<View>(R.id.btn_doubledialog_cancel)!!.performClick()
        Start.until("order cancelled") { Start.toast() == "挂单已取消" }
    }

    @Test
    fun noviceGiftThenTodaysFateGreeting() {
        Backend.reset()
        signIn("13800000004", 0, 10004L)
        // The novice gift dialog offers 30 free diamonds. Confirming it leads to the today's fate
        // dialog.
        Start.until("novice gift") { Start.dialog(R.id.tv_free_diamond) != null }
        val gift = Start.dialog(R.id.tv_free_diamond)!!
        assertEquals("30", gift.findViewById<TextView>(R.id.tv_free_diamond)!!.text.toString())
        gift.findViewById<View>(R.id.tv_ok)!!.performClick()
        Start.until("today's fate") { Start.dialog(R.id.tv_chat_up) != null }
        Start.dialog(R.id.tv_chat_up)!!.findViewById<View>(R.id.tv_chat_up)!!.performClick()
        Start.until("greeted") { Start.toast() == "搭讪成功" }
        // The gift's 30 is credited to the free balance.
        assertEquals(30L, NetClient.api.getUserInfo().blockingFirst().data!!.freeCurrency)
        val page = NetClient.api.getRecommendUser(hashMapOf("sex" to "1", "type" to "0", "current" to 1, "size" to 20)).blockingFirst().data!!
        // Every recommended woman on the first page of 20 is now marked as greeted.
        assertTrue(page.records.all { it.isGreeted })
    }
}
