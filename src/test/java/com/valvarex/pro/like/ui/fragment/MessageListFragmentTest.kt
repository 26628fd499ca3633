/*
 * Checks that MessageListFragment leaves chats whose target is in its intimate-contacts list out
 * of the conversation list, and that its intimate-contacts entry opens IntimateContactsActivity
 * with that list. The test seeds two private chats through the Rong IM client and hosts the
 * fragment in a bare FragmentActivity. It then reads what is shown from the LiveData of the inner
 * conversation list's view model.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Application
import android.os.Looper
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.valvarex.pro.like.R
import com.valvarex.pro.like.ui.activity.IntimateContactsActivity

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageListFragmentTest {

    @Test
    fun intimateChatsLeaveTheListForTheirEntry() {
        // Init and connect come first. The inserts below then give one private chat for each
        // target, 101 and 102.
        RongIM.init(RuntimeEnvironment.getApplication(), "app-key", false)
        RongIM.connect("7@token", 30, null)
        for (target in listOf("101", "102")) {
            IMCenter.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, target,
                Message.SentStatus.SENT, TextMessage.obtain("hi"), System.currentTimeMillis(), null)
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MessageListFragment()
        // The list is set before the fragment is added and loads.
        fragment.setMIntimateContactsIdList(arrayListOf("101"))

        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Draining the main looper lets posted work and LiveData updates finish before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val shown = fragment.mConversationListFragment!!.mConversationListViewModel.conversationListLiveData.value!!
        // Of the two chats only 102 remains, because 101 is in the intimate list.
        assertEquals(listOf("102"), shown.map { it.mCore.targetId })
        fragment.requireView().findViewById<View>(R.id.layout_intimate_contacts).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(IntimateContactsActivity::class.java.name, started.component?.className)
        // The extra carries the same list the fragment was given.
        assertEquals(arrayListOf("101"), started.getStringArrayListExtra("INTENT_EXTRA_INTIMATE_CONTACTS_LIST"))
    }
}
