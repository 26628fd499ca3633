// Stand-in for RongCloud CallKit's io.rong.callkit.CallFloatBoxView: brings the running call screen back to the front.
package io.rong.callkit;

import android.content.Intent;

public class CallFloatBoxView {
    public static void onClickToResume() {
        if (RongCallKit.lastCall != null) {
            RongCallKit.lastContext.startActivity(new Intent(RongCallKit.lastCall)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }
}
