// Stand-in for Baidu OCPC's BaiduAction (com.baidu.mobads.action, not served): conversion actions are not reported anywhere.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

public class BaiduAction {

    public static void init(Context context, long userActionSetId, String secretKey) {
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void setOaid(String oaid) {
    }

    /**
     * This stub's logAction does nothing; the real Baidu SDK records and reports the conversion
     * action.
     */
    public static void logAction(String actionName) {
    }

    public static void logAction(String actionName, JSONObject data) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
