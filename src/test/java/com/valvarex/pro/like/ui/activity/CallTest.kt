/*
 * Tests video and audio calls end to end under Robolectric, against the test Backend and the
 * RongCloud call and IM libraries. The calls covered are outgoing calls started from ChatActivity,
 * an incoming call answered by an anchor, server notices that arrive during a call, and a call
 * order's detail and rating screen. Every test resets the Backend and signs in with a phone
 * number. Screens, order numbers and messages appear through asynchronous work, so the tests wait
 * for them with Start.until. CallHelper's order numbers are static and carry over from test to
 * test, so the anchor test clears mCallOrderNo before it relies on it. Billing is checked by
 * reading amounts and balances back through NetClient.api.
 */
package com.valvarex.pro.like.ui.activity

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.CallHelper
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.other.ActivityBuilder
import io.rong.imkit.IMCenter
import io.rong.imlib.model.Conversation
import io.rong.message.InformationNotificationMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import io.rong.calllib.RongCallClient
import io.rong.calllib.RongCallCommon
import io.rong.callkit.RongCallKit
import java.time.Duration

/** A video call from the chat (with the server's notices during it), and its order's detail and rating. */
@RunWith(RobolectricTestRunner::class)
class CallTest {

    /**
     * Grants RECORD_AUDIO and CAMERA to the application before the chat opens. Then it waits for
     * the peer's name, so the chat has loaded its target before the video-call button is clicked.
     */
    private fun videoCallFromChat(phone: String, target: String): ChatActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val main = Start.signIn(phone)
        ActivityBuilder.startChatActivity(main, target)
        val chat = Start.open(shadowOf(main).nextStartedActivity) as ChatActivity
        Start.until("the peer") { chat.findViewById<TextView>(R.id.tv_username)!!.text.isNotEmpty() }
        chat.findViewById<View>(R.id.layout_call_video)!!.performClick()
        return chat
    }

    @Test
    fun videoCallOpensTheCallScreenAndHangingUpFilesTheOrder() {
        Backend.reset()
        // Before anyone answers, the call screen shows the outgoing-call state text.
        val call = callScreen(videoCallFromChat("13800000004", "10002"))
        assertEquals("正在发起视频通话...", call.findViewById<TextView>(R.id.tv_call_state)!!.text)

        call.findViewById<View>(R.id.tv_hang_up)!!.performClick()
        // Hanging up leads to the caller's order number being set in CallHelper, and the order is
        // then read from the server by that number.
        Start.until("the order") { CallHelper.mCallOrderNo.isNotEmpty() }
        val order = NetClient.api.queryCallDetail(CallHelper.mCallOrderNo).blockingFirst().data!!
        // A call that was never answered costs nothing: the order names the callee 晴天 and has
        // amount 0.
        assertEquals(listOf("晴天", "0"), listOf(order.nickName, order.amount.toString()))
        assertTrue(call.isFinishing)
        // The channel-error toast must not appear, which shows the hang-up ended the call the
        // normal way.
        assertNotEquals("通话频道异常，通话已结束", toast())
    }

    private fun callScreen(chat: ChatActivity): RongCloudCallActivity {
        var next: android.content.Intent? = null
        // Polls for the intent the chat starts and keeps it, because Robolectric's
        // nextStartedActivity hands each started intent out only once.
        Start.until("the call screen") { shadowOf(chat).nextStartedActivity?.also { next = it } != null }
        val call = Start.open(next!!) as RongCloudCallActivity
        // The callee's name fills in asynchronously; once it shows, the screen has its user data.
        Start.until("the callee") { call.findViewById<TextView>(R.id.tv_call_name)!!.text == "晴天" }
        return call
    }

    @Test
    fun answeredCallIsBilledAndEndsWithTheRating() {
        Backend.reset()
        val call = callScreen(videoCallFromChat("13800000004", "10002"))
        Start.silence(call)
        call.onCallConnected(RongCallClient.getInstance().callSession, null) // the callee answers
        assertEquals("通话中...", call.findViewById<TextView>(R.id.tv_call_state)!!.text)
        // the callee's order, as the server holds it, and its number sent to the caller
        val orderNo = NetClient.api.callOrder(hashMapOf("connectModeDictCode" to "video", "userId" to "10002", "connect" to true, "who" to 1))
                .blockingFirst().data!!.orderNo
        // The order number travels as the notice's text, with UN_SHOW_MESSAGE as its extra.
        Start.arrive("10004", InformationNotificationMessage.obtain(orderNo).apply { setExtra("UN_SHOW_MESSAGE") }, Conversation.ConversationType.PRIVATE)
        call.findViewById<View>(R.id.tv_hang_up)!!.performClick()
        assertTrue(call.isFinishing)
        // The bill counts as settled once CallHelper.mBeCallOrderNo is cleared; only then are the
        // order's amount and the balance final.
        Start.until("the bill") { CallHelper.mBeCallOrderNo.isEmpty() }
        val amount = NetClient.api.queryCallDetail(orderNo).blockingFirst().data!!.amount
        assertTrue(amount > 0)
        // The caller starts with a balance of 500 and ends with 500 minus the order's amount. For
        // example, an amount of 20 leaves 480.
        assertEquals(500L - amount, NetClient.api.getUserInfo().blockingFirst().data!!.balanceCurrency)
        // Runs a second of main-looper time so that the rating dialog, which comes later than the
        // hang-up, is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val rating = ShadowDialog.getLatestDialog()
        assertEquals("晴天", rating.findViewById<TextView>(R.id.tv_nike_name)!!.text)
        val submit = rating.findViewById<View>(R.id.btn_submit)!!
        assertFalse(submit.isEnabled) // nothing to send before a tag
        // Choosing the tag table5 is what enables submit.
        rating.findViewById<View>(R.id.table5)!!.performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()
        Start.until("the rating sent") { !rating.isShowing }
        assertEquals("评价成功", Start.toast())
    }

    @Test
    fun anchorAnswersAnIncomingCallThatIsBilled() {
        Backend.reset()
        val main = Start.signIn("13800000002")
        // Simulates an audio invitation from 10004 arriving at the signed-in anchor; the call
        // screen is then started from main.
        RongCallKit.onReceivedCall(main, "10004", RongCallCommon.CallMediaType.AUDIO) // the caller's invitation
        val call = Start.open(shadowOf(main).nextStartedActivity) as RongCloudCallActivity
        Start.until("the caller") { call.findViewById<TextView>(R.id.tv_call_name)!!.text == "阿杰" }
        assertEquals("邀请你语音通话...", call.findViewById<TextView>(R.id.tv_call_state)!!.text)
        CallHelper.mCallOrderNo = "" // an earlier test's caller keeps its order here (CallHelper lives as long as the JVM)
        call.findViewById<View>(R.id.tv_accept)!!.performClick()
        Start.until("the order") { CallHelper.mCallOrderNo.isNotEmpty() }
        val orderNo = CallHelper.mCallOrderNo
        call.findViewById<View>(R.id.tv_hang_up)!!.performClick()
        // The callee's hang-up empties mCallOrderNo once the order is billed. The bill is then
        // looked up by the number kept above.
        Start.until("the bill") { CallHelper.mCallOrderNo.isEmpty() }
        assertTrue(NetClient.api.queryCallDetail(orderNo).blockingFirst().data!!.amount > 0)
    }

    @Test
    fun violationNoticeEndsTheCallWithATip() {
        Backend.reset()
        val call = callScreen(videoCallFromChat("13800000004", "10002"))
        Start.silence(call)
        // A system notice tagged VIOLATIONS_VIDEO ends the call, and its text is left as a tip in
        // the private chat with 10002.
        Start.arrive("10004", Start.serverText("视频违规，通话已结束", "VIOLATIONS_VIDEO"), Conversation.ConversationType.SYSTEM)
        Start.until("the call ended") { call.isFinishing }
        Start.until("the order") { CallHelper.mCallOrderNo.isNotEmpty() }
        // The tip is the last message in the history of the private conversation with the callee.
        val tip = IMCenter.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "10002").last().content as InformationNotificationMessage
        assertEquals("视频违规，通话已结束", tip.message)
    }

    @Test
    fun oneMinuteWarningLinksToRechargeAndTheServersHangUpEndsAMansCall() {
        Backend.reset()
        val call = callScreen(videoCallFromChat("13800000004", "10002"))
        Start.silence(call)
        call.onCallConnected(RongCallClient.getInstance().callSession, null)
        val tip = call.findViewById<TextView>(R.id.tv_recharge_tip)!!
        // The recharge tip stays hidden until the one-minute warning arrives.
        assertEquals(View.GONE, tip.visibility)
        // A notice with the extra PROMPTING_SHOW_RECHARGE_LINK puts its text into tv_recharge_tip
        // and shows it.
        Start.arrive("10004", InformationNotificationMessage.obtain("通话剩余1分钟，请尽快充值").apply { setExtra("PROMPTING_SHOW_RECHARGE_LINK") })
        Start.until("the warning") { tip.visibility == View.VISIBLE }
        assertEquals("通话剩余1分钟，请尽快充值", tip.text)
        tip.performClick()
        // Tapping the tip opens RechargeActivity, and the call stays up.
        assertEquals(RechargeActivity::class.java.name, shadowOf(call).nextStartedActivity.component?.className)
        assertFalse(call.isFinishing)

        // A HANG_UP notice ends the call, and its text comes back as a toast.
        Start.arrive("10004", InformationNotificationMessage.obtain("余额不足，通话已结束").apply { setExtra("HANG_UP") })
        Start.until("the call ended") { call.isFinishing }
        assertEquals("余额不足，通话已结束", Start.toast())
    }

    @Test
    fun callWithoutBalanceLeavesATipInTheChat() {
        Backend.reset()
        // This account cannot pay for a call, so the chat receives a balance tip instead, and no
        // call screen is started.
        val chat = videoCallFromChat("13800000005", "10002")
        Start.until("the tip") {
            (IMCenter.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "10002").lastOrNull()?.content
                    as? InformationNotificationMessage)?.message == "余额不足，请充值后再拨打"
        }
        assertEquals(null, shadowOf(chat).nextStartedActivity)
    }

    @Test
    fun orderDetailShowsTheCallAndRatesWithOneOrTwoTags() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        // Creates an unconnected audio order with 10001 directly through the API, so the order
        // screen has something to show without a real call.
        val orderNo = NetClient.api.callOrder(hashMapOf("connectModeDictCode" to "audio", "userId" to "10001", "connect" to false, "who" to 1))
                .blockingFirst().data!!.orderNo
        ActivityBuilder.startOrderActivity(main, orderNo, false)
        val order = Start.open(shadowOf(main).nextStartedActivity)
        val tags = order.findViewById<RecyclerView>(R.id.rv_tag)!!
        // Waits for both the callee's name and all 3 rating tags before tapping anything.
        Start.until("the order and tags") { order.findViewById<TextView>(R.id.tv_username)!!.text == "小雨" && (tags.adapter?.itemCount ?: 0) == 3 }
        assertEquals("0", order.findViewById<TextView>(R.id.tv_currency)!!.text)

        order.findViewById<View>(R.id.layout_confirm)!!.performClick()
        // Confirming with no tag chosen is refused.
        assertEquals("请选择评价标签", toast())
        for (position in 0..2) {
            // The tag list is measured and laid out again before each tap, so
            // findViewHolderForAdapterPosition finds a bound holder for that position.
            tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            tags.layout(0, 0, 480, 800)
            tags.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        // The third tap is refused because at most two tags may be chosen; the first two stay
        // selected.
        assertEquals("最多只能选择2个标签", toast())
        // Waits past the 600 ms click delay before confirming.
        Thread.sleep(650)
        order.findViewById<View>(R.id.layout_confirm)!!.performClick()
        Start.until("the rating stored") { order.isFinishing }
        // The two chosen tags are stored on the anchor's detail, in the order they were picked.
        val rated = NetClient.api.getAnchorDetail("10001").blockingFirst().data!!.anchorEvaluateVos.map { it.label }
        assertEquals(listOf("聊得开心", "很有耐心"), rated)
    }

    /** The toast shown once the notices posted to the main thread have run. */
    private fun toast(): String? {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return Start.toast()
    }
}
