// Stand-in for RongCloud CallLib's io.rong.calllib.RongCallClient: holds the RTC settings; no media engine runs here.
package io.rong.calllib;

import cn.rongcloud.rtc.api.RCRTCConfig;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private RCRTCConfig.Builder rtcConfig;
    private RongCallSession callSession;
    private IRongCallListener listener;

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

    public void setVoIPCallListener(IRongCallListener callListener) {
        listener = callListener;
    }

    /** Answers the incoming call callId if it is the current one; the listener hears it connect. */
    public void acceptCall(String callId) {
        RongCallSession session = callSession;
        if (session != null && session.getCallId().equals(callId) && listener != null) listener.onCallConnected(session, null);
    }

    /** Ends the call callId if it is the current one; the listener hears HANGUP. */
    public void hangUpCall(String callId) {
        RongCallSession session = callSession;
        if (session == null || !session.getCallId().equals(callId)) return;
        callSession = null;
        if (listener != null) listener.onCallDisconnected(session, RongCallCommon.CallDisconnectedReason.HANGUP);
    }
}
