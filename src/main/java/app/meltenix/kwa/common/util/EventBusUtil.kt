package app.meltenix.kwa.common.util

import org.greenrobot.eventbus.EventBus

/**
 * Wraps the default EventBus; every event is a MessageEvent. Static for the Java callers.
 */
object EventBusUtil {

    /**
     * A second register of the same subscriber is skipped, since EventBus would throw.
     */
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @JvmStatic
    fun sendEvent(event: MessageEvent) {
        EventBus.getDefault().post(event)
    }

    /**
     * The event is kept, so a subscriber that registers later still receives the latest one.
     */
    @JvmStatic
    fun sendStickyEvent(event: MessageEvent) {
        EventBus.getDefault().postSticky(event)
    }
}
