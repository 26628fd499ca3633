/*
 * Feeds custom pushes straight into the UmengMessageHandler the app set on PushAgent. An EventBus
 * subscriber records each UMENG_ event together with the type of its GiftOrCashNotifyModel. For
 * the signed-in account, only the RADIO pushes whose label includes 男 may produce events. The push
 * labelled 女 alone and the push without a pushType must produce none.
 */
package com.valvarex.pro.like.utils

import app.meltenix.kwa.common.util.MessageEvent
import backend.Backend
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.model.GiftOrCashNotifyModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The push handler: a custom RADIO push for the user's sex becomes the gift or cash broadcast event. */
@RunWith(RobolectricTestRunner::class)
class UmengPushUtilTest {

    /**
     * A subscriber kept apart from the test class. It ignores any MessageEvent whose type lacks
     * the UMENG_ prefix.
     */
    class Events {
        val got = mutableListOf<String>()

        @Subscribe
        fun on(event: MessageEvent) {
            if (event.type.startsWith("UMENG_")) got.add(event.type + ":" + (event.data as GiftOrCashNotifyModel).type)
        }
    }

    /**
     * Wraps custom as the string field of a UMessage body with display type custom, then hands it
     * to the handler.
     */
    private fun push(custom: String) {
        val app = RuntimeEnvironment.getApplication()
        val body = JSONObject().put("custom", custom)
        val message = UMessage(JSONObject().put("msg_id", "1").put("display_type", "custom").put("body", body))
        (PushAgent.getInstance(app).messageHandler as UmengMessageHandler).dealWithCustomMessage(app, message)
    }

    @Test
    fun radioPushForTheUsersSexBecomesItsEvent() {
        Backend.reset()
        // Labels are compared with the signed-in user's sex, so sign-in must come before any push.
        Start.signIn("13800000004")
        val events = Events()
        EventBus.getDefault().register(events)
        push("""{"pushType":"RADIO","label":"男,女","data":{"type":"GIFT"}}""")
        push("""{"pushType":"RADIO","label":"男","data":{"type":"CASH"}}""")
        push("""{"pushType":"RADIO","label":"女","data":{"type":"GIFT"}}""")
        push("""{"title":"hello"}""")
        // Unregistered before asserting, so the subscriber doesn't receive events from later
        // tests.
        EventBus.getDefault().unregister(events)
        // The gift push maps to UMENG_SEND_GIF_NOTIFY and the cash push to UMENG_CASH_NOTIFY, in
        // posting order.
        assertEquals(listOf("UMENG_SEND_GIF_NOTIFY:GIFT", "UMENG_CASH_NOTIFY:CASH"), events.got)
    }
}
