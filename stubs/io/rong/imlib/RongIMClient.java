// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient: message-type registry, chat rooms and callback types.
package io.rong.imlib;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Chat rooms live in this process: joinChatRoom creates the room and joins it, joinExistChatRoom joins
 * only a room that already exists, and a room ends when its last member (this client) quits. Both joins
 * need a connection.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> MESSAGE_TYPES = new HashMap<>();
    private final Set<String> chatRooms = new HashSet<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Makes each class decodable from the bytes that carry its @MessageTag object name. */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            MessageTag tag = type.getAnnotation(MessageTag.class);
            if (tag == null) {
                RLog.e("RongIMClient", type.getName() + " has no @MessageTag, not registered");
            } else {
                synchronized (MESSAGE_TYPES) {
                    MESSAGE_TYPES.put(tag.value(), type);
                }
            }
        }
    }

    /** The class registered for an object name, or null. */
    public static Class<? extends MessageContent> getRegisteredMessageType(String objectName) {
        synchronized (MESSAGE_TYPES) {
            return MESSAGE_TYPES.get(objectName);
        }
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        joinChatRoom(chatRoomId, false, callback);
    }

    public void joinExistChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        joinChatRoom(chatRoomId, true, callback);
    }

    private void joinChatRoom(String chatRoomId, boolean mustExist, OperationCallback callback) {
        ErrorCode error = null;
        synchronized (chatRooms) {
            if (RongIM.getInstance().getCurrentConnectionStatus() != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (mustExist && !chatRooms.contains(chatRoomId)) {
                error = ErrorCode.CHATROOM_NOT_EXIST;
            } else {
                chatRooms.add(chatRoomId);
            }
        }
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(error);
        }
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        boolean wasMember;
        synchronized (chatRooms) {
            wasMember = chatRooms.remove(chatRoomId);
        }
        if (callback == null) {
            return;
        }
        if (wasMember) {
            callback.onSuccess();
        } else {
            callback.onError(ErrorCode.CHATROOM_NOT_EXIST);
        }
    }

    public enum ErrorCode {
        NOT_CONNECTED, UNKNOWN_MESSAGE_TYPE, CHATROOM_NOT_EXIST
    }

    public enum ConnectionErrorCode {
        NOT_INITIALIZED, RC_CONN_TOKEN_INCORRECT, RC_CONN_TOKEN_EXPIRE
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /** left: messages still to come in this batch; offline: the message waited while this user was away. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, UNCONNECTED, CONN_USER_BLOCKED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE, SIGN_OUT
        }
    }
}
