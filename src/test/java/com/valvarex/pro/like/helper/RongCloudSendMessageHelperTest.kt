/*
 * Checks two things about sent messages. Messages sent through RongCloudSendMessageHelper and
 * RongIM are stored under their target conversation. Those addressed to the connected user 42
 * reach the receive listener, decoded as CustomTextMessage, CustomGiftMessage and
 * CustomOrderMessage. The setup order is fixed: init RongIM and SessionHelper, connect, register
 * the listener, and only then send. contentText reduces each content type to the text it carries,
 * so the stored and received lists can be compared in order.
 */
package com.valvarex.pro.like.helper

import android.app.Application
import com.valvarex.pro.like.im.SessionHelper
import com.valvarex.pro.like.im.custom.gift.CustomGiftMessage
import com.valvarex.pro.like.im.custom.order.CustomOrderMessage
import com.valvarex.pro.like.im.custom.text.CustomTextMessage
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.im.model.OrderModel
import com.valvarex.pro.like.model.GiftModel
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Messages sent through the app's helpers are stored for their conversation, and those sent to the
 * connected user come back to the receive listeners, rebuilt from their encoded bytes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RongCloudSendMessageHelperTest {

    @Test
    fun sentMessagesAreStoredAndThoseToOneselfAreReceived() {
        // Sets up the client with a fixed app key before anything connects or sends.
        RongIM.init(RuntimeEnvironment.getApplication(), "key", false)
        SessionHelper.init()
        var connectedAs: String? = null
        // The assertion below shows that the part before @ becomes the user id, so connecting with
        // 42@im makes 42 the current user.
        RongIM.connect("42@im", 30, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {
                connectedAs = userId
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {}

            override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {}
        })
        // Checked straight after connect, so the success callback has already run by this point.
        assertEquals("42", connectedAs)
        val received = mutableListOf<Message>()
        // Registered before any message is sent, so every message to 42 ends up in received.
        IMCenter.getInstance().addOnReceiveMessageListener(object : RongIMClient.OnReceiveMessageWrapperListener() {
            override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean) = received.add(message)
        })

        RongCloudSendMessageHelper.sendTextMessage(ChatMessage().apply { targetId = "42"; textMessage = "hello" })
        // Addressed to 7 rather than the connected user, so it is stored under 7 but never
        // received.
        RongCloudSendMessageHelper.sendTextMessage(ChatMessage().apply { targetId = "7"; textMessage = "to 7" })
        val gift = GiftModel().apply { showName = "Rose" }
        // The callbacks are null because the results are read from the history and the listener
        // instead.
        RongIM.getInstance().sendMessage(Message.obtain("42", Conversation.ConversationType.PRIVATE,
                CustomGiftMessage.obtain(gift)), null, null, null)
        RongIM.getInstance().sendMessage(Message.obtain("42", Conversation.ConversationType.PRIVATE,
                CustomOrderMessage.obtain(OrderModel().apply { content = "前去充值>>>" })), null, null, null)

        val stored = IMCenter.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "42")
        // History keeps send order: the text, then the gift, then the order.
        assertEquals(listOf("hello", "Rose", "前去充值>>>"), stored.map { contentText(it) })
        assertEquals(listOf("to 7"), IMCenter.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, "7").map { contentText(it) })
        assertEquals(listOf("hello", "Rose", "前去充值>>>"), received.map { contentText(it) })
        // The received gift has objectName TxtGiftMsg, which shows it was rebuilt as a
        // CustomGiftMessage under that name.
        assertEquals(listOf("TxtGiftMsg"), received.filter { it.content is CustomGiftMessage }.map { it.objectName })
    }

    /**
     * Returns the text each content class carries (the gift's showName, for example) and null for
     * any other class; single() throws unless an order has exactly one searchable word.
     */
    private fun contentText(message: Message) = when (val content = message.content) {
        is CustomTextMessage -> content.content
        is CustomGiftMessage -> content.content?.showName
        is CustomOrderMessage -> content.searchableWord.single()
        else -> null
    }
}
