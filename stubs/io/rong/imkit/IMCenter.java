// Stand-in for RongCloud IMKit's io.rong.imkit.IMCenter: the message store and delivery of the in-process IM service.
package io.rong.imkit;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.common.RLog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Each user has an in-memory store that outlives logout. A message travels as the bytes of its body's
 * encode() and is rebuilt by the byte[] constructor of the class registered for its object name
 * (RongIMClient.registerMessageType); an unregistered type fails with UNKNOWN_MESSAGE_TYPE. The store
 * keeps the rebuilt copy when the type's @MessageTag has ISPERSISTED. The server delivers a message to
 * its target: when that is the connected user, every receive listener gets another rebuilt copy.
 */
public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private final List<RongIMClient.OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> dataListeners = new CopyOnWriteArrayList<>();
    /**
     * Messages live in one in-memory list per user id and are lost when the process ends, whereas
     * IMKit keeps them in a local database.
     */
    private final Map<String, List<Message>> stores = new HashMap<>();
    private int lastMessageId;

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        receiveListeners.add(listener);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        String userId = RongIM.currentUserId();
        Message message = Message.obtain(targetId, type, content);
        Message stored = userId == null ? null : prepare(message, userId, sentTime);
        if (stored == null) {
            if (callback != null) {
                callback.onError(userId == null ? RongIMClient.ErrorCode.NOT_CONNECTED : RongIMClient.ErrorCode.UNKNOWN_MESSAGE_TYPE);
            }
            return;
        }
        stored.setSentStatus(sentStatus);
        keep(userId, stored);
        if (callback != null) {
            callback.onSuccess(stored);
        }
        notifyDataChanged();
    }

    /** Called by RongIM.sendMessage and sendMediaMessage: attached, (progress,) then success or error. */
    void send(Message message, IRongCallback.ISendMessageCallback callback) {
        String userId = RongIM.currentUserId();
        Message stored = userId == null ? null : prepare(message, userId, System.currentTimeMillis());
        if (stored == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, userId == null ? RongIMClient.ErrorCode.NOT_CONNECTED : RongIMClient.ErrorCode.UNKNOWN_MESSAGE_TYPE);
            }
            return;
        }
        message.setSentStatus(Message.SentStatus.SENDING);
        stored.setSentStatus(Message.SentStatus.SENDING);
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
            keep(userId, stored);
        }
        // Every callback here runs at once on the calling thread with no server round trip,
        // whereas the SDK reports attachment, progress and the result later, as the server
        // answers.
        if (callback != null) {
            callback.onAttached(message);
        }
        // Progress is reported once, at 100, since nothing is uploaded; the SDK reports an
        // upload's progress as it advances.
        if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
            ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
        }
        message.setSentStatus(Message.SentStatus.SENT);
        stored.setSentStatus(Message.SentStatus.SENT);
        if (callback != null) {
            callback.onSuccess(message);
        }
        notifyDataChanged();
        if (userId.equals(message.getTargetId())) {
            Message received = rebuild(message);
            for (RongIMClient.OnReceiveMessageWrapperListener listener : receiveListeners) {
                // left, hasPackage and offline are fixed at 0, false and false, where the SDK
                // fills them from the batch of messages the server delivers.
                listener.onReceived(received, 0, false, false);
            }
        }
    }

    /** Stamps the message for userId; returns the copy rebuilt from its bytes, or null for an unknown type. */
    private Message prepare(Message message, String userId, long sentTime) {
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            return null;
        }
        message.setObjectName(tag.value());
        message.setSenderUserId(userId);
        message.setSentTime(sentTime);
        synchronized (stores) {
            message.setMessageId(++lastMessageId);
        }
        return rebuild(message);
    }

    private Message rebuild(Message message) {
        Class<? extends MessageContent> type = RongIMClient.getRegisteredMessageType(message.getObjectName());
        if (type == null || type != message.getContent().getClass()) {
            return null;
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            Message copy = Message.obtain(message.getTargetId(), message.getConversationType(),
                    constructor.newInstance((Object) message.getContent().encode()));
            copy.setMessageId(message.getMessageId());
            copy.setObjectName(message.getObjectName());
            copy.setSenderUserId(message.getSenderUserId());
            copy.setSentTime(message.getSentTime());
            copy.setSentStatus(message.getSentStatus());
            return copy;
        } catch (ReflectiveOperationException e) {
            RLog.e("IMCenter", "cannot decode " + message.getObjectName(), e);
            return null;
        }
    }

    private void keep(String userId, Message message) {
        synchronized (stores) {
            List<Message> store = stores.get(userId);
            if (store == null) {
                stores.put(userId, store = new ArrayList<>());
            }
            store.add(message);
        }
    }

    private List<Message> currentStore() {
        String userId = RongIM.currentUserId();
        List<Message> store = userId == null ? null : stores.get(userId);
        return store == null ? new ArrayList<Message>() : new ArrayList<>(store);
    }

    /** The stored messages of one conversation of the connected user, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        synchronized (stores) {
            for (Message message : currentStore()) {
                if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    /** The connected user's conversations, each with its latest message, latest first. */
    public List<Conversation> getConversationList() {
        Map<String, Conversation> conversations = new LinkedHashMap<>();
        synchronized (stores) {
            for (Message message : currentStore()) {
                String key = message.getConversationType() + ":" + message.getTargetId();
                Conversation conversation = conversations.get(key);
                if (conversation == null) {
                    conversations.put(key, conversation = new Conversation(message.getConversationType(), message.getTargetId()));
                }
                if (conversation.getLatestMessage() == null || conversation.getLatestMessage().getSentTime() <= message.getSentTime()) {
                    conversation.setLatestMessage(message);
                }
            }
        }
        List<Conversation> result = new ArrayList<>(conversations.values());
        java.util.Collections.sort(result, (a, b) -> Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime()));
        return result;
    }

    /** The listener runs, on the changing thread, whenever stored messages or known user info change. */
    public void addOnDataChangedListener(Runnable listener) {
        dataListeners.add(listener);
    }

    public void removeOnDataChangedListener(Runnable listener) {
        dataListeners.remove(listener);
    }

    public void notifyDataChanged() {
        for (Runnable listener : dataListeners) {
            listener.run();
        }
    }
}
