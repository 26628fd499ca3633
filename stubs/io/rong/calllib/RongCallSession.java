// Stand-in for RongCloud CallLib's io.rong.calllib.RongCallSession: a call's session (type only).
package io.rong.calllib;

public class RongCallSession {
}
