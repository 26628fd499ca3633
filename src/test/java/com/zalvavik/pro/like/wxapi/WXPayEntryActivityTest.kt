/*
 * Registers the test instance on the default EventBus around each test. WXPayEntryActivity must
 * post a WX_PAY MessageEvent carrying the error code, and finish, only for a PayResp. Any other
 * answer must post nothing and leave the screen open.
 */
package com.zalvavik.pro.like.wxapi

import app.meltenix.kwa.common.util.MessageEvent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WXPayEntryActivityTest {

    /**
     * Holds every MessageEvent received while registered. JUnit builds a new instance for each
     * test, so each test starts with an empty list.
     */
    private val events = mutableListOf<MessageEvent>()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events.add(event)
    }

    /**
     * Registering before and unregistering after each test keeps one test's events away from
     * another instance.
     */
    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    @Test
    fun payAnswerIsPostedAsWxPayEventAndClosesTheScreen() {
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        activity.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })

        assertEquals(listOf(MessageEvent.WX_PAY), events.map { it.type })
        // The event data is the raw error code, here the user-cancel code.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, events[0].data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherAnswersAreNotPostedAndKeepTheScreenOpen() {
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        // A sign-in answer is not a pay answer, even with the success code.
        activity.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })

        assertTrue(events.isEmpty())
        assertFalse(activity.isFinishing)
    }
}
