// Stand-in for RongCloud IMKit's UnReadMessageManager: counts the messages delivered to the connected user and tells its observers.
package io.rong.imkit.manager;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnReadMessageManager {
    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();
    private final Map<IUnReadMessageObserver, Runnable> observers = new ConcurrentHashMap<>();

    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }

    public static UnReadMessageManager getInstance() {
        return INSTANCE;
    }

    /** The observer hears the count now and again whenever the stored messages change. */
    public void addObserver(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        Runnable update = () -> observer.onCountChanged(count(typeList));
        observers.put(observer, update);
        IMCenter.getInstance().addOnDataChangedListener(update);
        update.run();
    }

    public void removeObserver(IUnReadMessageObserver observer) {
        Runnable update = observers.remove(observer);
        if (update != null) {
            IMCenter.getInstance().removeOnDataChangedListener(update);
        }
    }

    /** Messages of these conversation types that were delivered to the connected user (targeted at the user's own id). */
    private int count(List<Conversation.ConversationType> types) {
        int count = 0;
        for (Conversation conversation : IMCenter.getInstance().getConversationList()) {
            if (!types.contains(conversation.getConversationType())) {
                continue;
            }
            for (Message message : IMCenter.getInstance().getHistoryMessages(conversation.getConversationType(), conversation.getTargetId())) {
                if (message.getTargetId().equals(message.getSenderUserId())) {
                    count++;
                }
            }
        }
        return count;
    }
}
