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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.blankj.utilcode.util.Utils
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J31 a video call from the chat, and J32 its order's detail and rating. */
@RunWith(RobolectricTestRunner::class)
class CallTest {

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
        Utils.init(RuntimeEnvironment.getApplication()) // utilcode keeps the first test's app: it tracks activities and shows toasts
        val chat = videoCallFromChat("13800000004", "10002")
        var next: android.content.Intent? = null
        Start.until("the call screen") { shadowOf(chat).nextStartedActivity?.also { next = it } != null }
        val call = Start.open(next!!)
        Start.until("the callee") { call.findViewById<TextView>(R.id.tv_call_name)!!.text == "晴天" }
        assertEquals("正在发起视频通话...", call.findViewById<TextView>(R.id.tv_call_state)!!.text)

        call.findViewById<View>(R.id.tv_hang_up)!!.performClick()
        Start.until("the order") { CallHelper.mCallOrderNo.isNotEmpty() }
        val order = NetClient.api.queryCallDetail(CallHelper.mCallOrderNo).blockingFirst().data!!
        assertEquals(listOf("晴天", "0"), listOf(order.nickName, order.amount.toString()))
        assertTrue(call.isFinishing)
        assertNotEquals("通话频道异常，通话已结束", toast())
    }

    @Test
    fun callWithoutBalanceLeavesATipInTheChat() {
        Backend.reset()
        Utils.init(RuntimeEnvironment.getApplication()) // utilcode keeps the first test's app: it tracks activities and shows toasts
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
        Utils.init(RuntimeEnvironment.getApplication()) // utilcode keeps the first test's app: it tracks activities and shows toasts
        val main = Start.signIn("13800000004")
        val orderNo = NetClient.api.callOrder(hashMapOf("connectModeDictCode" to "audio", "userId" to "10001", "connect" to false, "who" to 1))
                .blockingFirst().data!!.orderNo
        ActivityBuilder.startOrderActivity(main, orderNo, false)
        val order = Start.open(shadowOf(main).nextStartedActivity)
        val tags = order.findViewById<RecyclerView>(R.id.rv_tag)!!
        Start.until("the order and tags") { order.findViewById<TextView>(R.id.tv_username)!!.text == "小雨" && (tags.adapter?.itemCount ?: 0) == 3 }
        assertEquals("0", order.findViewById<TextView>(R.id.tv_currency)!!.text)

        order.findViewById<View>(R.id.layout_confirm)!!.performClick()
        assertEquals("请选择评价标签", toast())
        for (position in 0..2) {
            tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            tags.layout(0, 0, 480, 800)
            tags.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        assertEquals("最多只能选择2个标签", toast())
        Thread.sleep(650)
        order.findViewById<View>(R.id.layout_confirm)!!.performClick()
        Start.until("the rating stored") { order.isFinishing }
        val rated = NetClient.api.getAnchorDetail("10001").blockingFirst().data!!.anchorEvaluateVos.map { it.label }
        assertEquals(listOf("聊得开心", "很有耐心"), rated)
    }

    /** utilcode's toasts carry their text in their own view. */
    private fun toast(): String? {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }
}
