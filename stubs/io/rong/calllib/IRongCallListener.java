// Stand-in for RongCloud CallLib's io.rong.calllib.IRongCallListener: the call events the app's call screen takes.
package io.rong.calllib;

import android.view.SurfaceView;

/** No media engine runs here: the far side's answer (onCallConnected) comes from whoever plays it, a hang-up from hangUpCall. */
public interface IRongCallListener {
    void onCallConnected(RongCallSession callSession, SurfaceView localVideo);

    void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);
}
