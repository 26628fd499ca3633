/*
 * Puts an information-notification message into a private conversation through
 * IMCenter.insertOutgoingMessage, already marked as sent and stamped with the current time. The
 * ChatMessage supplies the text, the extra data and the target id. Both result callbacks are
 * empty, so a failed insert goes unnoticed.
 */
package com.valvarex.pro.like.helper

import com.valvarex.pro.like.im.model.ChatMessage

import io.rong.imkit.IMCenter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.InformationNotificationMessage

object RongCloudMessageHelper {
    private val TAG = this::class.java.simpleName

    /**
     * 发送提示消息
     */
    fun sendTipMessage(message: ChatMessage) {
        val conversationType = Conversation.ConversationType.PRIVATE
        val sentStatus = Message.SentStatus.SENT
        val informationMessage = InformationNotificationMessage.obtain(message.textMessage)
        // Copies the caller's extra onto the notice so it is stored with it.
        informationMessage.extra = message.extra

        // The sent time is taken when this line runs, not from the ChatMessage.
        val sentTime = System.currentTimeMillis()
        IMCenter.getInstance().insertOutgoingMessage(conversationType, message.targetId,
                sentStatus, informationMessage, sentTime, object : RongIMClient.ResultCallback<Message>() {
            override fun onSuccess(message: Message?) {

            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {

            }
        })
    }

}
