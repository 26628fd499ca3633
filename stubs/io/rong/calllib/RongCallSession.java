// Stand-in for RongCloud CallLib's io.rong.calllib.RongCallSession: a call's session, named by its call id (the RTC channel).
package io.rong.calllib;

public class RongCallSession {
    private final String callId;

    public RongCallSession(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
