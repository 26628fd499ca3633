/*
 * Wraps three chat-related calls. A greeting request sends the current city name and city code and
 * hands the returned integer list to a callback. A count check asks the server whether a message
 * of a given type may go to a target. A voice message is sent through RongIM. The two network
 * calls pass no activity and are not lifecycle-bound, so their callbacks run even after the caller
 * is gone.
 */
package com.valvarex.pro.like.helper

import android.net.Uri
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.model.GreetChatUpModel
import com.valvarex.pro.like.other.toast
import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage

object GreetingHelper {

    private val TAG = GreetingHelper::class.java.simpleName

    /**
     * The callback receives the server's list on success and null on a refused reply or a failure;
     * its default does nothing.
     */
    fun greeting(complete:(List<Int>?)->Unit={}) {
        // Without a known location, both the city and the city code are sent as empty strings.
        NetClient.api.greetChatUp(SampleApplicationLike.mLocation?.city ?: "",
            SampleApplicationLike.mLocation?.cityCode ?: "")
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<GreetChatUpModel>>(null, false) {
                override fun success(data: RestResult<GreetChatUpModel>) {
                    // Success here is judged by isSuccessV2, unlike the other calls, which use
                    // isSuccess; a refused reply also shows its message.
                    if (data.isSuccessV2){
                        complete(data.data!!.data)
                    }else{
                        toast(data.message)
                        complete.invoke(null)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    complete.invoke(null)
                }
            })
    }

    /**
     * The callback gets true only when the server accepts; refused replies and network failures
     * both give false, and the returned integer is not read.
     */
    fun checkChatCount(targetId:String,msgType:String,complete:(Boolean)->Unit){
        NetClient.api.checkChatCount(targetId,msgType)
            .compose(NetworkScheduler.compose())
            .subscribe(object :NetResponse<RestResult<Int>>(null,false){
                override fun success(data: RestResult<Int>) {
                    if (data.isSuccess){
                        complete.invoke(true)
                    }else{
                        complete.invoke(false)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    complete.invoke(false)
                }
            })
    }

    /**
     * Every ChatMessage passed here is sent as a voice message.
     */
    fun sendMessage(message: ChatMessage){
        sendVoiceMsg(message)
    }

    private fun sendVoiceMsg(message: ChatMessage){
        // The message's path is read as a local file and wrapped in a file URI for the
        // high-quality voice content.
        val audioUri = Uri.parse("file://${message.path}")
        val conversationType =  Conversation.ConversationType.PRIVATE
        val content = HQVoiceMessage.obtain(audioUri, message.duration)
        val voiceMessage = Message.obtain(message.targetId, conversationType, content)
        // Only errors and cancellation give feedback as toasts; success, attach and progress are
        // ignored.
        val callback = object :IRongCallback.ISendMediaMessageCallback{
            override fun onSuccess(sentMessage: Message?) {
            }

            override fun onAttached(sentMessage: Message?) {
            }

            override fun onProgress(sentMessage: Message?, progress: Int) {

            }

            override fun onError(sentMessage: Message?, errorCode: RongIMClient.ErrorCode?) {
                toast("发送失败")
            }

            override fun onCanceled(sentMessage: Message?) {
                toast("取消发送")
            }

        }
        // The push content and push data come from the ChatMessage and are passed along as they
        // are.
        RongIM.getInstance().sendMediaMessage(voiceMessage, message.pushContent, message.pushData, callback)
    }

}
