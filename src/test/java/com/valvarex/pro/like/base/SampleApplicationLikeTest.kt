/*
 * Sends server notices to the signed-in app through Start.arrive from sender 10004 and checks what
 * they produce. The results are the toast shown, the call order number kept in CallHelper, the
 * delayed start of RechargeActivity, and the MessageEvent types posted on EventBus. Events is
 * registered after sign-in and unregistered at the end, so it only sees events raised during the
 * test. toast drains the main looper before reading, because handling a notice posts work there.
 */
package com.valvarex.pro.like.base

import android.os.Looper
import app.meltenix.kwa.common.util.MessageEvent
import backend.Backend
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.CallHelper
import com.valvarex.pro.like.im.custom.gift.CustomGiftMessage
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.ui.activity.RechargeActivity
import io.rong.imkit.RongIM
import io.rong.message.InformationNotificationMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The server's notices (recharge, hang-up, gift, review result) arrive as IM messages to the signed-in user and become toasts, events and screens. */
@RunWith(RobolectricTestRunner::class)
class SampleApplicationLikeTest {

    /**
     * Collects the type of every MessageEvent posted while it is registered; repeats are kept here
     * and removed by the final assertion.
     */
    class Events {
        val types = mutableListOf<String>()

        @Subscribe
        fun on(event: MessageEvent) {
            types.add(event.type)
        }
    }

    /**
     * Wraps the text in an InformationNotificationMessage whose extra names the notice kind, for
     * example HANG_UP, and delivers it as if sent by user 10004.
     */
    private fun notice(extra: String, text: String) = Start.arrive("10004", InformationNotificationMessage.obtain(text).apply { setExtra(extra) })

    @Test
    fun noticesBecomeToastsEventsAndTheRechargeScreen() {
        // Clears the server-side state left by earlier tests before signing in.
        Backend.reset()
        val main = Start.signIn("13800000004")
        Start.silence(main)
        val events = Events()
        EventBus.getDefault().register(events)
        // Waits for CONNECTED before delivering anything, so every notice reaches a connected
        // client.
        Start.until("the IM connection") { RongIM.getInstance().currentConnectionStatus.name == "CONNECTED" }

        notice("HANG_UP", "对方已挂断")
        assertEquals("对方已挂断", toast())
        // The text of this notice is a call order number, which ends up in
        // CallHelper.mBeCallOrderNo.
        notice("UN_SHOW_MESSAGE", "C900001")
        assertEquals("C900001", CallHelper.mBeCallOrderNo)
        notice("PROMPTING_SHOW_RECHARGE_LINK", "通话剩余1分钟")
        // A gift message rather than a notice; the gift event types in the final list come from
        // it.
        Start.arrive("10004", CustomGiftMessage.obtain(GiftModel().apply { showName = "玫瑰" }))
        // A server text whose JSON body has customMsgType TxtExamineMsg; its content field becomes
        // the toast checked next.
        Start.arrive("10004", Start.serverText("审核结果", """{"customMsgType":"TxtExamineMsg","data":{"msgType":1,"status":1,"content":"头像审核通过"}}"""))
        assertEquals("头像审核通过", toast())
        notice("PROMPTING_AND_RECHARGE_SHOW_RECHARGE_LINK", "余额不足，通话已结束")
        assertEquals("余额不足，通话已结束", toast())
        // Advances the main looper by 1900 ms so that the delayed start of RechargeActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertEquals(RechargeActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // The filter keeps call, gift and review events, and distinct drops repeats such as the
        // same type posted by more than one listener.
        assertEquals(listOf("CALL_HANG_UP_BUT_NO_FINISH", "CALL_FOR_ONE_MINUTE", "send_gift", "RECEIVER_GIFT", "rongcloud_review_notify", "CALL_HANG_UP"),
                events.types.filter { it.startsWith("CALL_") || it.contains("GIFT", true) || it.contains("review") }.distinct()) // each test's app adds a listener to the one IM
        EventBus.getDefault().unregister(events)
    }

    /** The toast shown once the notices posted to the main thread have run. */
    private fun toast(): String? {
        // Runs the main-thread work queued so far, so the toast has been shown before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return Start.toast()
    }
}
