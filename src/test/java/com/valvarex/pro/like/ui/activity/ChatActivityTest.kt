/*
 * Tests private chat in ChatActivity, opened through ActivityBuilder.startChatActivity against the
 * test Backend. It covers a text with an emoji, refused texts, the daily text allowance, and gifts
 * paid from the balance. Messages are checked in IMCenter's history for the private conversation,
 * and shown turns each message into plain text. The send button takes one tap per 600 ms, so every
 * send first sleeps 650 ms.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.im.custom.text.CustomTextMessage
import com.valvarex.pro.like.other.ActivityBuilder
import io.rong.imkit.IMCenter
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imlib.model.Conversation
import io.rong.message.InformationNotificationMessage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Private chat and gifts, from the chat screen that a profile's chat button routes to. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    /**
     * Waits for the peer's name, so the chat has loaded its target before anything is sent.
     */
    private fun openChat(phone: String, target: String): ChatActivity {
        val main = Start.signIn(phone)
        ActivityBuilder.startChatActivity(main, target)
        val chat = Start.open(shadowOf(main).nextStartedActivity) as ChatActivity
        Start.until("the peer's name") { chat.findViewById<TextView>(R.id.tv_username)!!.text.isNotEmpty() }
        return chat
    }

    private fun send(chat: ChatActivity, text: String) {
        chat.findViewById<EditText>(R.id.editTextMessage)!!.setText(text)
        Thread.sleep(650) // the send button takes one tap per 600 ms
        chat.findViewById<View>(R.id.buttonSendMessage)!!.performClick()
    }

    /**
     * Maps each message to its CustomTextMessage content or its InformationNotificationMessage
     * text, or to null for any other kind, so the tests can compare plain strings.
     */
    private fun shown(target: String) = IMCenter.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, target)
            .map { (it.content as? CustomTextMessage)?.content ?: (it.content as? InformationNotificationMessage)?.message }

    @Test
    fun textIsSentAfterTheAllowanceCheck() {
        Backend.reset()
        val chat = openChat("13800000004", "10001")
        assertEquals("小雨", chat.findViewById<TextView>(R.id.tv_username)!!.text)

        val box = chat.findViewById<EditText>(R.id.editTextMessage)!!
        box.setText("你好呀")
        // Puts the cursor after the 3 typed characters, so the emoji goes in at the end.
        box.setSelection(3)
        chat.findViewById<View>(R.id.emoji_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the panel shows once the keyboard is down
        val pager = chat.findViewById<ViewGroup>(R.id.emoticon_picker_view)!!.getChildAt(0) as ViewPager
        Start.until("the emoji") { (pager.getChildAt(0) as? GridView)?.childCount == 9 } // 8 emoji and the delete key
        val emoji = pager.getChildAt(0) as GridView
        emoji.performItemClick(emoji.getChildAt(0), 0, 0)
        Thread.sleep(650) // the send button takes one tap per 600 ms
        chat.findViewById<View>(R.id.buttonSendMessage)!!.performClick()
        // The emoji is stored as its code [angry] plus a space after the typed text, and sending
        // empties the box.
        Start.until("the message stored") { shown("10001").lastOrNull() == "你好呀 [angry] " }
        assertEquals("", box.text.toString())
        // The message list is the first child of the ConversationFragment's view; laying it out
        // creates the last row to inspect.
        val rows = (chat.supportFragmentManager.fragments.first { it is ConversationFragment }.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        ProfileSteps.layOut(rows)
        val row = rows.getChildAt(rows.childCount - 1).findViewById<TextView>(R.id.tv_text)!!.text as Spanned
        assertEquals(1, row.getSpans(0, row.length, ImageSpan::class.java).size) // the emoji shows as its image
        // 3 free texts a day: one went to the chat, this check takes the next
        assertEquals(1, NetClient.api.checkChatCount("10001", "msg_text").blockingFirst().data)
    }

    @Test
    fun refusedTextsAndUsedUpAllowanceLeaveATip() {
        Backend.reset()
        val chat = openChat("13800000005", "10002")
        // An empty text and a text with circled digits are both refused with a toast and never
        // stored.
        send(chat, "")
        assertEquals("消息内容不能为空", toast())
        send(chat, "加我 ①②③")
        assertEquals("输入违规，请调整内容后重新发送！", toast())
        // The count is taken before the three allowed texts, so the fourth send shows as a rise of
        // 4: three texts plus the tip.
        val before = shown("10002").size
        for (i in 1..3) {
            send(chat, "第${i}条")
            Start.until("text $i") { shown("10002").lastOrNull() == "第${i}条" }
        }
        send(chat, "第4条")
        Start.until("the allowance tip") { shown("10002").size == before + 4 }
        assertEquals("余额不足，请充值", shown("10002").last())
        // The send button stays enabled after the allowance refusal.
        assertEquals(true, chat.findViewById<View>(R.id.buttonSendMessage)!!.isEnabled)
    }

    @Test
    fun giftIsPaidFromTheBalanceAndRefusedWhenShort() {
        Backend.reset()
        val chat = openChat("13800000004", "10002")
        chat.findViewById<View>(R.id.layout_send_gift)!!.performClick()
        Start.until("the gift dialog") { chat.supportFragmentManager.fragments.any { it.javaClass.simpleName == "SendGiftDialog" } }
        val dialog = chat.supportFragmentManager.fragments.first { it.javaClass.simpleName == "SendGiftDialog" }
        // This is a function, not a value, so the gift list is fetched again from the dialog's
        // first child fragment on every use.
        val gifts = { dialog.childFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rv)!! }
        Start.until("the gift list") { dialog.childFragmentManager.fragments.isNotEmpty() && (gifts().adapter?.itemCount ?: 0) == 4 }
        fun tap(position: Int) {
            val list = gifts()
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        tap(0)
        tap(0) // a second tap on the chosen rose (10) gives it
        // The rose costs 10, so the balance goes from 500 to 490 both on screen and on the server.
        Start.until("the balance") { dialog.requireView().findViewById<TextView>(R.id.tv_balance)!!.text == "490" }
        assertEquals(490L, NetClient.api.getUserInfo().blockingFirst().data!!.balanceCurrency)

        tap(3)
        tap(3) // the castle (1314) is more than is left
        // 1314 is more than 490, so nothing is paid. The chat gets a balance tip and the server
        // balance stays at 490.
        Start.until("the balance tip") { shown("10002").lastOrNull() == "余额不足，请充值" }
        assertEquals(490L, NetClient.api.getUserInfo().blockingFirst().data!!.balanceCurrency)
    }

    private fun toast(): String? {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return Start.toast()
    }
}
