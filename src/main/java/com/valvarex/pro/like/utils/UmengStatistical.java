/*
 * Sends analytics events through MobclickAgent, each built as a string map that usually starts
 * with the user id read from CacheUtil under "sp_user_id" with a default of 0L. Four methods wrap
 * their work in a catch on Throwable that only prints the stack trace, so a failure drops or trims
 * the event without reaching the caller; registerStatistical and myStatistical have no such guard.
 * uploadInstallParams still sends its event after a caught exception, carrying whatever entries
 * were collected.
 */
package com.valvarex.pro.like.utils;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import app.meltenix.kwa.common.retrofit.CacheUtil;
import app.meltenix.kwa.common.util.SystemUtil;

import com.valvarex.pro.like.model.ShareParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UmengStatistical {
    private static final String TAG = UmengStatistical.class.getSimpleName();

    public static void registerStatistical(Context context, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        Log.e(TAG, "registerStatistical onEvent start : userId = " + userId);
        MobclickAgent.onEvent(context, "__register", map);
        Log.e(TAG, "registerStatistical onEvent end : userId = " + userId);
    }

    public static void myStatistical(Context context, String userId, String eventId, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);

        // Events are sent only when the channel name contains the literal channel marker; for
        // every other channel the method returns without sending anything.
        String channel = SystemUtil.INSTANCE.getChannelName();

        if (channel.contains("platform_baidu")) {
            // The caller's eventId becomes the map key, and its value joins result, the user id
            // and the current time formatted as yyyy-MM-dd HH:mm:ss, e.g. eventId "pay", result
            // "ok", user "42" gives pay → "ok,userId=42," then the time label and timestamp.
            map.put(eventId, result + ",userId=" + userId + ",时间点:" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            Log.e(TAG, "myStatistical onEvent start : userId = " + userId);
            MobclickAgent.onEvent(context, "platform_baidu", map);
            Log.e(TAG, "myStatistical onEvent end : userId = " + userId);
        }
    }

    public static void clickPayWechat(Context context) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // With no stored id the default 0L is used, so the entry reads "0" rather than being
            // absent.
            map.put("userid", CacheUtil.Companion.get("sp_user_id", 0L).toString());
            map.put("item", "点击购买微信按钮");
            MobclickAgent.onEvent(context, "click_pay_wechat", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void payByWechat(Context context) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", CacheUtil.Companion.get("sp_user_id", 0L).toString());
            map.put("item", "购买微信号");
            map.put("amount", "999");
            MobclickAgent.onEvent(context, "payment_wechat_finish", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updatePeekaboo(Context context, Set<ComponentName> list) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("userid", CacheUtil.Companion.get("sp_user_id", 0L).toString());
            StringBuffer result = new StringBuffer();
            // Class names are joined each followed by a comma, e.g. {a.B, c.D} builds "a.B,c.D,"
            // and the user id is appended after the last comma, giving "a.B,c.D,42".
            for (ComponentName ss : list) {
                result.append(ss.getClassName()).append(",");
                // An extra "autojs" entry is added when any component's class name equals this
                // accessibility service class name, compared ignoring case.
                if ("com.stardust.autojs.core.accessibility.AccessibilityService".equalsIgnoreCase(ss.getClassName())) {
                    map.put("autojs", "UserID: " + CacheUtil.Companion.get("sp_user_id", 0L).toString());
                }
            }
            // An empty set leaves the buffer empty, so no event is sent at all.
            if (result.length() > 0) {
                map.put("items", result.append(CacheUtil.Companion.get("sp_user_id", 0L).toString()).toString());
                MobclickAgent.onEvent(context, "peekaboo", map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void uploadInstallParams(Context context, Boolean isSuccess, ShareParams params) {
        Map<String, String> map = new HashMap<>();
        try {
            // isSuccess is a boxed Boolean, so a null value throws NullPointerException on
            // unboxing, which the catch turns into the "items" entry.
            if (isSuccess) {
                map.put("success", CacheUtil.Companion.get("sp_user_id", 0L).toString() + ", " + params.getInviteCode());
            } else {
                map.put("error", CacheUtil.Companion.get("sp_user_id", 0L).toString() + ", " + params.getMessage() + ", " + params.getData());
            }
            // The login entry is added alongside the success or error entry, not instead of it.
            if (params.getLoginParams()) {
                map.put("login", CacheUtil.Companion.get("sp_user_id", 0L).toString() + ", " + params.getInviteCode());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            map.put("items", CacheUtil.Companion.get("sp_user_id", 0L).toString() + ", " + params.getData());
        }
        // Sits outside the try so the event is sent both on the normal path and after a caught
        // exception.
        MobclickAgent.onEvent(context, "OpenInstallParams", map);
    }
}
