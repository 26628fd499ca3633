/*
 * Drives the whole Messages tab against the in-memory Backend. Two accounts like each other, and
 * the signed-in user sends texts to 10001 and 10003. The tab must then list 10003 but not 10001.
 * Clicking the first row must open ChatActivity for that row's target. The intimate-contacts entry
 * must open a screen whose list holds exactly one chat. Start.until polls a condition instead of
 * asserting once.
 */
package com.valvarex.pro.like.ui.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.RongCloudSendMessageHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.ui.activity.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Messages tab lists the chats, with those of intimate contacts (mutual likes) behind their own entry. */
@RunWith(RobolectricTestRunner::class)
class MessagesTabTest {

    /**
     * Signs in as phone with the fixed code and stores the returned token, so the like that
     * follows is sent as that user. blockingFirst makes both calls finish before this returns.
     */
    private fun like(phone: String, userId: String) {
        UserHelper.setUserToken(NetClient.api.login(hashMapOf("phone" to phone, "code" to "123456")).blockingFirst().data!!.token)
        NetClient.api.likeUser(userId).blockingFirst()
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out. This forces a 480 by 800
     * pass so that view holders and children exist for lookups.
     */
    private fun rows(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list
    }

    @Test
    fun chatsAreListedAndIntimateOnesKeptApart() {
        // Starts from the seed, so likes and messages from earlier tests don't count.
        Backend.reset()
        like("13800000001", "10004")
        like("13800000004", "10001")
        val main = Start.signIn("13800000004")
        for (target in listOf("10001", "10003")) {
            RongCloudSendMessageHelper.sendTextMessage(ChatMessage().apply { targetId = target; textMessage = "hi" })
        }
        main.findViewById<View>(R.id.layout_tab_msg)!!.performClick()
        val tab = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MessageListFragment>().single()
        val shown = { tab.mConversationListFragment!!.mConversationListViewModel.conversationListLiveData.value!!.map { it.mCore.targetId } }
        // The list fills later. This waits until 10003 is present and 10001 is gone.
        Start.until("the list without the intimate chat") { shown().contains("10003") && !shown().contains("10001") }
        val list = tab.mConversationListFragment!!.requireView() as RecyclerView
        rows(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        // The row at adapter position 0 must open the chat with the first target the view model
        // lists.
        assertEquals(shown()[0], chat.getStringExtra("targetId"))

        tab.requireView().findViewById<View>(R.id.layout_intimate_contacts)!!.performClick()
        val intimate = Start.open(shadowOf(main).nextStartedActivity)
        // The intimate screen's list is the first child of its container view.
        val intimateList = intimate.findViewById<ViewGroup>(io.rong.callkit.R.id.container)!!.getChildAt(0) as RecyclerView
        Start.until("the intimate chat alone") { rows(intimateList).adapter!!.itemCount == 1 && texts(intimateList).contains("小雨") }
    }

    /**
     * Collects the text of every TextView under view, depth first, so a row's name can be found
     * without knowing its layout ids.
     */
    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
