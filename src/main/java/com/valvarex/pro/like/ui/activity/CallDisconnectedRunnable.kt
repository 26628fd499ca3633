/*
 * Runnable that, when run, logs the call session and disconnect reason through the activity's
 * printLog and then finishes that activity.
 */
package com.valvarex.pro.like.ui.activity

import io.rong.calllib.RongCallCommon
import io.rong.calllib.RongCallSession

internal class CallDisconnectedRunnable(val activity: RongCloudCallActivity, val callSession: RongCallSession, val reason: RongCallCommon.CallDisconnectedReason) : Runnable {

    override fun run() {
        activity.printLog(
                callSession,
                "onCallDisconnected: callSession is null!", reason)
        activity.finish()
    }
}
