/*
 * Wraps the RongIMClient chat-room calls to join a room, join an existing room and quit a room.
 * None of the three reports back to its caller. Each success or failure only reaches the debug log
 * through LogUtil, tagged with this object's class name, so callers can't tell whether the
 * operation worked.
 */
package com.valvarex.pro.like.helper

import com.valvarex.pro.like.utils.LogUtil

import io.rong.imlib.RongIMClient

object RongCloudChatRoomHelper {
    private val TAG = this::class.java.simpleName
    /**
     * Passed as the message-count argument to both join calls. It is public, so other code can
     * read the same value.
     */
    const val DEF_MESSAGE_COUNT = 50

    fun joinChatRoom(chatRoomId: String) {
        RongIMClient.getInstance()
                .joinChatRoom(chatRoomId, DEF_MESSAGE_COUNT, object : RongIMClient.OperationCallback() {
                    override fun onSuccess() {
                        LogUtil.d(TAG, "加入聊天室成功：$chatRoomId")
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        // Only the error code is logged here, not the room id, so a failure in the
                        // log can't be tied to a particular room.
                        LogUtil.d(TAG, "加入聊天室失败：$errorCode")
                    }
                })
    }

    /**
     * Same logging as joinChatRoom. It only swaps the SDK call for joinExistChatRoom.
     */
    fun joinExistChatRoom(chatRoomId: String) {
        RongIMClient.getInstance()
                .joinExistChatRoom(chatRoomId, DEF_MESSAGE_COUNT, object : RongIMClient.OperationCallback() {
                    override fun onSuccess() {
                        LogUtil.d(TAG, "加入聊天室成功：$chatRoomId")
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        LogUtil.d(TAG, "加入聊天室失败：$errorCode")
                    }

                })
    }

    fun quitChatRoom(chatRoomId: String) {
        RongIMClient.getInstance().quitChatRoom(chatRoomId, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                LogUtil.d(TAG, "退出聊天室成功：$chatRoomId")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LogUtil.d(TAG, "退出聊天室失败：$errorCode")
            }

        })
    }

}
