/*
 * Wraps the Umeng PushAgent for alias and tag management, device registration and handling of
 * incoming push messages. Alias and tag methods pass the SDK callback's success flag and message
 * text to the caller's lambda, then log them. initUmengPush registers the device and installs a
 * click handler. registerCustomMessageNotify installs a message handler that parses custom JSON
 * payloads and posts gift or cash events on the event bus. The two setup methods are independent,
 * and neither one calls the other.
 */
package com.valvarex.pro.like.utils

import android.app.Notification
import android.content.Context
import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.model.GiftOrCashNotifyModel
import com.valvarex.pro.like.model.UmengCustomMessage
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.common.inter.ITagManager
import com.umeng.message.entity.UMessage
import com.umeng.message.tag.TagManager

object UmengPushUtil {
    /**
     * The alias methods here take the alias type as a parameter and never read this constant.
     */
    const val ALIAS_TYPE = "alias_user"
    /**
     * A getter rather than a stored field, so PushAgent.getInstance runs on every access and needs
     * AppContext.context to be set first.
     */
    private val pushInstance: PushAgent
        get() = PushAgent.getInstance(AppContext.context)

    /****************** 别名 */
    fun addAlias(alias: String, aliasType: String, complete: (success: Boolean, msg: String) -> Unit) {
        // complete is called before the log line, with the SDK's flag and message passed through
        // unchanged.
        pushInstance.addAlias(alias, aliasType, object : UTrack.ICallBack {
            override fun onMessage(success: Boolean, message: String) {
                complete(success, message)
                LogUtil.d("addAlias---------------> $alias : $success, result = $message")
            }
        })
    }

    fun setAlias(alias: String, aliasType: String, complete: (success: Boolean, msg: String) -> Unit) {
        // Same callback pattern as addAlias, applied to the SDK's setAlias.
        pushInstance.setAlias(alias, aliasType, object : UTrack.ICallBack {
            override fun onMessage(success: Boolean, message: String) {
                complete(success, message)
                LogUtil.d("setAlias---------------> $alias : $success, result = $message")
            }
        })
    }

    /**
     * 删除别名
     */
    fun deleteAlias(alias: String, aliasType: String, complete: (success: Boolean, msg: String) -> Unit) {
        // Same callback pattern, so a failed delete reaches the caller only through success being
        // false.
        pushInstance.deleteAlias(
                alias, aliasType,
                object : UTrack.ICallBack {
                    override fun onMessage(success: Boolean, message: String) {
                        complete(success, message)
                        LogUtil.d("deleteAlias---------------> $alias : $success, result = $message")
                    }
                })
    }


    /******************* 标签: */
    fun addTags(tag1: String, tag2: String, complete: (success: Boolean, msg: String) -> Unit) {
        // The SDK takes the callback first and the tags after it. The Result is reduced to its msg
        // for the caller, and the full Result appears only in the log.
        pushInstance.tagManager.addTags(object : TagManager.TCallBack {
            override fun onMessage(success: Boolean, result: ITagManager.Result) {
                val msg = result.msg
                complete(success, msg)
                LogUtil.d("addTags---------------> $tag1 : $tag2 : $success, result = $result")
            }
        }, tag1, tag2)
    }

    /**
     * Single-tag overload with the same reduction of Result to msg.
     */
    fun addTags(tag1: String, complete: (success: Boolean, msg: String) -> Unit) {
        pushInstance.tagManager.addTags(object : TagManager.TCallBack {
            override fun onMessage(success: Boolean, result: ITagManager.Result) {
                val msg = result.msg
                complete(success, msg)
                LogUtil.d("addTags---------------> $tag1 : $success, result = $result")
            }
        }, tag1)
    }


    /**
     * The SDK's tag list goes to complete unchanged, with no copy or filtering.
     */
    fun getTags(complete: (success: Boolean, tags: List<String>) -> Unit) {
        pushInstance.tagManager.getTags { success, result ->
            complete(success, result)
            LogUtil.d("getTags---------------> $success, result = $result")
        }
    }

    /**
     * Two-tag delete, mirroring addTags: the callback comes first, then the tags.
     */
    fun deleteTags(tag1: String, tag2: String, complete: (success: Boolean, msg: String) -> Unit) {
        pushInstance.tagManager.deleteTags(object : TagManager.TCallBack {
            override fun onMessage(success: Boolean, result: ITagManager.Result) {
                val msg = result.msg
                complete(success, msg)
                LogUtil.d("deleteTags---------------> $tag1 : $tag2 : $success, result = $result")
            }
        }, tag1, tag2)
    }

    /**
     * Single-tag delete overload with the same callback handling.
     */
    fun deleteTags(tag1: String, complete: (success: Boolean, msg: String) -> Unit) {
        pushInstance.tagManager.deleteTags(object : TagManager.TCallBack {
            override fun onMessage(success: Boolean, result: ITagManager.Result) {
                val msg = result.msg
                complete(success, msg)
                LogUtil.d("deleteTags---------------> $tag1 : $success, result = $result")
            }
        }, tag1)
    }



    /***************** Umeng Push***************************/
    /***
     * 初始化友盟
     */
    fun initUmengPush(complete: (s: String) -> Unit) {
        // apply lets registration and the click handler both use the one PushAgent fetched here.
        pushInstance.apply {
            register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    LogUtils.d("友盟注册成功---------------> $deviceToken")
                    // A null token is turned into "", so on success complete always receives a
                    // non-null string.
                    if (deviceToken != null) {
                        complete(deviceToken)
                    } else {
                        complete("")
                    }
                }

                // Failure is only logged; complete is not called on this path.
                override fun onFailure(code: String?, msg: String?) {
                    LogUtils.d("友盟注册失败---------------> $code---$msg")
                }
            })

            // Custom-action clicks only log the payload here and take no other action.
            setNotificationClickHandler(object : UmengNotificationClickHandler() {
                override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                    val json = msg!!.custom
                    LogUtils.d("---------------> dealWithCustomAction: msg = $msg, json = $json")
                }
            })
        }
    }

    /****
     * 注册友盟推送监听
     */
    fun registerCustomMessageNotify() {
        // Installs one handler object that covers display, custom and notification messages.
        pushInstance.setMessageHandler(object : UmengMessageHandler() {
            var index = 1

            // Logs each extra entry, then builds the notification through the default
            // implementation.
            override fun getNotification(context: Context, msg: UMessage): Notification {
                for (entry in msg.extra.entries) {
                    LogUtils.d("---------------> getNotification: " + entry.key + "\t" +
                            entry.value + "\n")
                }
                return super.getNotification(context, msg)
            }

            override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                // The default handling runs first, then the app-specific parsing below.
                super.dealWithCustomMessage(context, msg)
                LogUtils.d("---------------> dealWithCustomMessage: msg = $msg")

                if (msg == null) return
                LogUtils.d("---------------> dealWithCustomMessage: msg.display_type = ${msg.display_type}")

                val json = msg.custom
                if (json == null) return
                LogUtils.d("---------------> dealWithCustomMessage: json = $json")

                // This is a substring test on the raw JSON, so the text "pushType" anywhere in the
                // payload sends it to the parser.
                if (msg.custom.contains("pushType")) {
                    val customMessage = JSON.parseObject(json, UmengCustomMessage::class.java)
                    // Only the RADIO push type is handled; other types fall through and nothing is
                    // done.
                    if (customMessage.pushType == UmengCustomMessage.CustomMessageType.RADIO.toString()) {
                        // -1 is the default, meaning no cached value, and the method returns
                        // without sending anything. A cached 0 picks "男", and any other value
                        // picks "女".
                        val gender = CacheUtil.get("sp_user_sex", -1)
                        if (gender == -1) return
                        val sex = if (gender == 0) "男" else "女"

                        // Example: label "男,女" with a cached 1 gives sex "女", which matches the
                        // second entry, so one event is sent. A label that lists the same entry
                        // twice sends the event twice.
                        val labelList = customMessage.label?.split(",")
                        LogUtils.d("---------------> dealWithCustomMessage: labelList = $labelList")
                        labelList?.forEach { s ->
                            if (sex.contentEquals(s)) {
                                LogUtils.d("---------------> dealWithCustomMessage: sex = $s")
                                //发送打赏或者礼物
                                val gifOrCashNotifyModel = JSON.parseObject<GiftOrCashNotifyModel>(customMessage.data.toString(), GiftOrCashNotifyModel::class.java)
                                // customMessage.data is turned back into text and parsed as
                                // GiftOrCashNotifyModel, and its type chooses the event key.
                                val type = gifOrCashNotifyModel.type
                                // GIFT posts "UMENG_SEND_GIF_NOTIFY" and CASH posts
                                // "UMENG_CASH_NOTIFY". Any other type is only logged.
                                if (type == GiftOrCashNotifyModel.NotifyType.GIFT.toString()) {
                                    EventBusUtil.sendEvent(MessageEvent("UMENG_SEND_GIF_NOTIFY", gifOrCashNotifyModel))
                                } else if (type == GiftOrCashNotifyModel.NotifyType.CASH.toString()) {
                                    EventBusUtil.sendEvent(MessageEvent("UMENG_CASH_NOTIFY", gifOrCashNotifyModel))
                                } else {
                                    LogUtils.d("---------------> gifOrCashNotifyModel.type : else")
                                }
                            }
                        }
                    }
                } else {
                    // Custom messages without "pushType" are only logged.
                    LogUtils.d("---------------> 消息推送 content = $json")
                }
            }

            override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
                // The default display runs first; the extras are only logged afterwards.
                super.dealWithNotificationMessage(context, msg)
                val extra = msg?.extra
                if (extra != null) {
                    val entries = extra.entries
                    // Each level is checked for null, so a missing message or extra map just skips
                    // the logging.
                    if (entries != null) {
                        entries.forEach {
                            LogUtils.d("---------------> dealWithNotificationMessage: " + it.key + "\t" +
                                    it.value + "\n")
                        }
                    }
                }
            }
        })
    }

}
