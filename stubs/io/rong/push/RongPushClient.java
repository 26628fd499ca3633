// Stand-in for RongCloud Push's io.rong.push.RongPushClient: keeps the push settings; no push service runs here.
package io.rong.push;

import android.net.Uri;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static Uri notificationSound;
    private static PushConfig pushConfig;

    public static void setNotifiationSound(Uri uri) {
        notificationSound = uri;
    }

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }
}
