// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM: connection to the IM service, which runs in this process.
package io.rong.imkit;

import android.app.Application;

import java.util.Arrays;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/**
 * Tokens: the backend stand-in issues rongCloudToken values of the form "<userId>@<any text>", and
 * connect succeeds as the user whose id is the text before the first '@'. A token with no '@', or
 * nothing before it, is refused with ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT; connecting before init is
 * refused with NOT_INITIALIZED. Connecting takes no time, so the time limit is never reached.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static Application application;
    private static RongIMClient.ConnectionStatusListener statusListener;
    private static volatile ConnectionStatus status = ConnectionStatus.UNCONNECTED;
    private static volatile String currentUserId;
    private boolean newComingMessageIcon;
    private boolean unreadMessageIcon;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Registers the built-in message types; the app key and push switch need no server here. */
    public static void init(Application app, String appKey, boolean enablePush) {
        application = app;
        RongIMClient.registerMessageType(Arrays.<Class<? extends MessageContent>>asList(TextMessage.class,
                InformationNotificationMessage.class, ImageMessage.class, HQVoiceMessage.class,
                CallSTerminateMessage.class));
    }

    public static void connect(String token, int timeLimitSec, RongIMClient.ConnectCallback callback) {
        int at = token == null ? -1 : token.indexOf('@');
        if (application == null || at <= 0) {
            if (callback != null) {
                callback.onError(application == null ? RongIMClient.ConnectionErrorCode.NOT_INITIALIZED
                        : RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            }
            return;
        }
        currentUserId = token.substring(0, at);
        if (callback != null) {
            callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        }
        setStatus(ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(currentUserId);
        }
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private static void setStatus(ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        RongIMClient.ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
    }

    /** The connected user's id, or null. */
    static String currentUserId() {
        return status == ConnectionStatus.CONNECTED ? currentUserId : null;
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatus.SIGN_OUT);
    }

    /**
     * The IM server ending this connection because the account signed in on another device; the
     * status listener hears KICKED_OFFLINE_BY_OTHER_CLIENT. No other device signs in here; a test plays it.
     */
    public static void onKickedOfflineByOtherClient() {
        currentUserId = null;
        setStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    /** pushContent and pushData only fill an offline push, which has no place in this process. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        IMCenter.getInstance().send(message, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        IMCenter.getInstance().send(message, callback);
    }

    public void addUnReadMessageCountChangedObserver(io.rong.imkit.manager.UnReadMessageManager.IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        io.rong.imkit.manager.UnReadMessageManager.getInstance().addObserver(types, observer);
    }

    public void removeUnReadMessageCountChangedObserver(io.rong.imkit.manager.UnReadMessageManager.IUnReadMessageObserver observer) {
        io.rong.imkit.manager.UnReadMessageManager.getInstance().removeObserver(observer);
    }
}
