// Stand-in for RongCloud CallKit's io.rong.callkit.RongCallKit: opens the app's call screen; no call media runs here.
package io.rong.callkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

/**
 * Nothing registers a call screen, so startSingleCall starts the app's CALL_ACTIVITY by class name with
 * the extras "targetId" (String) and "mediaType" (the RongCallCommon.CallMediaType name, "AUDIO" or
 * "VIDEO"), after making the call's session (a new call id) RongCallClient's current one.
 */
public class RongCallKit {
    private static final String CALL_ACTIVITY = "com.valvarex.pro.like.ui.activity.RongCloudCallActivity";
    /** The latest call screen started, for CallFloatBoxView.onClickToResume. */
    static Intent lastCall;
    static Context lastContext;

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        RongCallCommon.CallMediaType type = mediaType == CallMediaType.CALL_MEDIA_TYPE_VIDEO
                ? RongCallCommon.CallMediaType.VIDEO : RongCallCommon.CallMediaType.AUDIO;
        openCall(context, new Intent().setClassName(context, CALL_ACTIVITY)
                .putExtra("targetId", targetId)
                .putExtra("mediaType", type.name()));
    }

    /**
     * An invitation from callerId reaching this device, as CallKit takes it: the call screen opens with the extra
     * "callAction" = "ACTION_INCOMING_CALL" and the caller as "targetId". No far side sends one here; a test plays it.
     */
    public static void onReceivedCall(Context context, String callerId, RongCallCommon.CallMediaType type) {
        openCall(context, new Intent().setClassName(context, CALL_ACTIVITY)
                .putExtra("targetId", callerId)
                .putExtra("mediaType", type.name())
                .putExtra("callAction", "ACTION_INCOMING_CALL"));
    }

    private static void openCall(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        RongCallClient.getInstance().setCallSession(new RongCallSession(UUID.randomUUID().toString()));
        lastCall = intent;
        lastContext = context.getApplicationContext();
        context.startActivity(intent);
    }
}
