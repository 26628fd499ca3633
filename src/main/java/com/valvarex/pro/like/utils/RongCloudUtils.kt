/*
 * Picks out RongCloud text messages whose extra JSON carries a review-type custom message and
 * republishes the parsed payload on the app event bus. The push-notification entry point has an
 * empty body.
 */
package com.valvarex.pro.like.utils

import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.GsonUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valvarex.pro.like.model.ExamineMsgModel
import com.valvarex.pro.like.push.MsgTypeEnum
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import io.rong.push.notification.PushNotificationMessage

class RongCloudUtils {
    companion object {
        fun handlePushNotificationMessage(message: PushNotificationMessage) {

        }

        /**
         * Three guards must all pass: the object name must match TXT_MSG, extra must be non-empty,
         * and customMsgType must equal the EXAMINE_MSG code. Any other message is dropped without
         * logging.
         */
        fun handleMessage(message: Message) {
            if (message.objectName == MsgTypeEnum.TXT_MSG.code) {
                // The cast relies on the object-name check above, so only content of text-message
                // type reaches it.
                val textMessage = message.content as TextMessage
                if (!StringUtils.isEmpty(textMessage.extra)) {//for动态审核的融云消息处理
                    val type = GsonUtil.getJson(textMessage.extra, "customMsgType")
                    if (MsgTypeEnum.EXAMINE_MSG.code == type) {
                        LogUtils.e("-textMessage.extra-" + GsonUtils.toJson(textMessage.extra))
                        // The "data" value is pulled out as JSON text and then parsed on its own
                        // into ExamineMsgModel.
                        val json = GsonUtil.getJson(textMessage.extra, "data")
                        val examineMsg = GsonUtil.fromJson(json, ExamineMsgModel::class.java)//动态审核消息
                        // Subscribers listen for the key "rongcloud_review_notify" to receive the
                        // parsed model.
                        EventBusUtil.sendEvent(MessageEvent("rongcloud_review_notify", examineMsg))
                    }

                }
            }
        }
    }
}
