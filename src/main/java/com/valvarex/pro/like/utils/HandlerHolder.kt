/*
 * Forwards each message handled on the looper of the thread that built it to a listener held only
 * weakly; once the listener is collected, messages are dropped.
 */
package com.valvarex.pro.like.utils

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class HandlerHolder(listener: OnReceiveMessageListener) : Handler() {

    private var mListenerWeakReference: WeakReference<OnReceiveMessageListener>? = WeakReference(listener)

    override fun handleMessage(msg: Message) {
        mListenerWeakReference?.get()?.let { it.handlerMessage(msg) }

    }
}
