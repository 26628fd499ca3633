// Stand-in for RongCloud CallLib's io.rong.calllib.RongCallClient: holds the RTC settings; no media engine runs here.
package io.rong.calllib;

import cn.rongcloud.rtc.api.RCRTCConfig;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private RCRTCConfig.Builder rtcConfig;
    private RongCallSession callSession;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public void setRTCConfig(RCRTCConfig.Builder builder) {
        rtcConfig = builder;
    }

    /** The session of the latest call started through RongCallKit, or null before any. */
    public RongCallSession getCallSession() {
        return callSession;
    }

    public void setCallSession(RongCallSession session) {
        callSession = session;
    }
}
