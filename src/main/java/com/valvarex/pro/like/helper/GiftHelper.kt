/*
 * Sends a gift to another user through the API and turns the reply into local state, events and IM
 * notices. On a successful reply it sets the gift's combo count from the module-level last-sent
 * gift, copies the new currency balance into three places, posts a "send_gift" event, then records
 * this gift and its send time as the new last gift. On a refused reply or a network failure the
 * callback gets (false, false). Code 70000 also posts "send_gift_fail" and adds a local tip
 * message to the private chat with the target; other codes show a toast.
 */
package com.valvarex.pro.like.helper

import app.meltenix.kwa.common.util.MessageEvent
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.model.OrderResultModel
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import io.rong.imkit.IMCenter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.InformationNotificationMessage
import org.greenrobot.eventbus.EventBus

object GiftHelper {

    /**
     * Shared across all calls and set only after a successful send, so combo detection compares
     * against the last gift that went through.
     */
    private var mLastSendGift: GiftModel? = null

    fun sendGift(
        activity: RxAppCompatActivity,
        targetUserId: String,
        model: GiftModel,
        giftNum: Int,
        type: Int = 1,
        complete: ((Boolean, Boolean) -> Unit)
    ) {
        // Request body keys are giftId, targetUserId, giftNum and type; type defaults to 1.
        val map = HashMap<String, Any>()
        map["giftId"] = model.id
        map["targetUserId"] = targetUserId
        map["giftNum"] = giftNum
        map["type"] = type

        // Bound to the activity's lifecycle, so the callbacks below do not run once the activity
        // is destroyed.
        NetClient.api.sendGift(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(activity)
            .subscribe(object : NetResponse<RestResult<OrderResultModel>>(activity, false) {
                override fun success(data: RestResult<OrderResultModel>) {
                    if (data.isSuccess) {
                        if (mLastSendGift != null) {
                            // The combo continues only for the same gift id sent within 5000 ms of
                            // the previous success. Example: last gift id 7 sent at t=10000, this
                            // id 7 confirmed at t=13000, so 3000 < 5000 and combo goes from 2 to
                            // 3. At t=16000, or with another id, combo resets to 1. The increment
                            // starts from the combo already on the passed model, not from the
                            // stored one.
                            if (System.currentTimeMillis() - mLastSendGift!!.sendTime < 5*1000L && mLastSendGift!!.id == model.id) {
                                model.combo += 1
                            } else {
                                model.combo = 1
                            }
                        } else {
                            model.combo = 1
                        }
                        // The event always reports one unit, whatever giftNum was sent.
                        model.number = 1
                        model.userName = SampleApplicationLike.mCurrentUser?.nickName ?: ""
                        model.avatar = SampleApplicationLike.mCurrentUser?.avatar ?: ""
                        val giftEvent = MessageEvent("send_gift", model)
                        // The balance is only updated when the reply carries a body; the event is
                        // posted either way.
                        data.data?.run {
                            SampleApplicationLike.mCurrentUser?.run {
                                balanceCurrency = data.data!!.balanceCurrency
                            }
                            SampleApplicationLike.mBalanceCurrency = data.data!!.balanceCurrency

                            val userInfo = UserHelper.getUserInfo()
                            userInfo?.run {
                                balanceCurrency = data.data!!.balanceCurrency
                            }
                            // Saves the stored user info back even when it was null.
                            UserHelper.setUserInfo(userInfo)
                        }
                        // Posted before the callback and toast, so listeners see the gift with its
                        // combo already set.
                        EventBus.getDefault().post(giftEvent)
                        complete.invoke(true, true)
                        toast(data.message)
                        // Stores the model by reference and stamps it with the current time; a
                        // later call with the same instance continues its combo.
                        mLastSendGift = model
                        mLastSendGift?.sendTime = System.currentTimeMillis()
                    } else {
                        complete.invoke(false, false)
                        if (data.code == 70000) {
                            val event = MessageEvent("send_gift_fail", data.message)
                            EventBus.getDefault().post(event)
                            val chatMsg = ChatMessage().apply {
                                textMessage = data.message
                                messageType = "msg_tip"
                                targetId = targetUserId
                            }
                            sendTipMessage(chatMsg)
                        } else {
                            toast(data.message)
                        }
                    }
                }

                // Inserts an information notice as an already-sent outgoing message in the private
                // conversation with the target, without sending anything over the network; the
                // callback ignores both outcomes.
                private fun sendTipMessage(chatMsg: ChatMessage) {
                    val conversationType = Conversation.ConversationType.PRIVATE
                    val sentStatus = Message.SentStatus.SENT

                    val infoMsg = InformationNotificationMessage.obtain(chatMsg.textMessage)
                    val dateSent = System.currentTimeMillis()
                    val callback = object : RongIMClient.ResultCallback<Message>() {
                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        }

                        override fun onSuccess(message: Message?) {
                        }
                    }
                    IMCenter.getInstance().insertOutgoingMessage(
                        conversationType,
                        chatMsg.targetId,
                        sentStatus,
                        infoMsg,
                        dateSent,
                        callback
                    )
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    complete.invoke(false, false)
                }
            })
    }

}
