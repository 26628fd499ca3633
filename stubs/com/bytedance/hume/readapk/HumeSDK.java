// Stand-in for ByteDance Hume's channel reader (com.bytedance.hume.readapk, not served): the APK carries no Hume channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
