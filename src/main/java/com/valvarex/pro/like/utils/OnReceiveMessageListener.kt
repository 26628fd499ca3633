/*
 * Callback that HandlerHolder invokes with each message it handles.
 */
package com.valvarex.pro.like.utils

import android.os.Message

interface OnReceiveMessageListener {
    fun handlerMessage(msg: Message)
}
