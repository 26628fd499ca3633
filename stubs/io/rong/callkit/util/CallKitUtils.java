// Stand-in for RongCloud CallKit's io.rong.callkit.util.CallKitUtils: call state flags set by the app.
package io.rong.callkit.util;

public class CallKitUtils {
    public static boolean callConnected;
    public static boolean shouldShowFloat;
}
