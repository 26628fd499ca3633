/*
 * Sends a ChatMessage's text as a CustomTextMessage to its targetId in a private conversation
 * through RongIM. The message's pushContent and pushData are passed along with it. All three send
 * callbacks are empty, so attachment, success and failure reach no caller.
 */
package com.valvarex.pro.like.helper

import com.valvarex.pro.like.im.custom.text.CustomTextMessage
import com.valvarex.pro.like.im.model.ChatMessage

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

object RongCloudSendMessageHelper {
    private val TAG = this::class.java.simpleName
    /**
     * 发送文本消息
     */
    fun sendTextMessage(message : ChatMessage) {
        val conversationType = Conversation.ConversationType.PRIVATE
        // Only textMessage is wrapped. Any extra field on the ChatMessage is not sent.
        val messageContent = CustomTextMessage.obtain(message.textMessage)

        val messageFormat = Message.obtain(message.targetId, conversationType, messageContent)
        // Nothing runs on failure, so a send error goes unreported and is not retried.
        RongIM.getInstance().sendMessage(messageFormat, message.pushContent, message.pushData, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
            }

            override fun onSuccess(message: Message) {
            }

            override fun onError(message: Message, error: RongIMClient.ErrorCode) {
            }

        })
    }

}
