/*
 * Routes attribution events to the Baidu action SDK according to the app's channel name. Each
 * public reporting method checks whether the channel name contains "platform_baidu" and, if so,
 * calls BaiduAction. A "platform_quick" channel only writes a log line or does nothing, and any
 * other channel is ignored. init configures the SDK with the application context, a seven-day
 * activation report interval and privacy status 1. getProcessName is independent of the others and
 * finds the current process name by matching its pid.
 */
package com.valvarex.pro.like.helper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.meltenix.kwa.common.util.SystemUtil;

import com.baidu.mobads.action.BaiduAction;
import com.valvarex.pro.like.base.AppContext;
import com.valvarex.pro.like.utils.LogUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformActionHelper {

    public static void init(){
        if (SystemUtil.INSTANCE.getChannelName().contains("platform_baidu")) {
            Log.e("baidu_action", "-----------初始化-------------");
            BaiduAction.init(AppContext.context, 0L,"YOUR_BAIDU_ACTION_SECRET_KEY");
            //设置7天上报一次
            BaiduAction.setActivateInterval(AppContext.context, 7);
            BaiduAction.setPrivacyStatus(1);
        }else if(SystemUtil.INSTANCE.getChannelName().contains("platform_quick")){
            LogUtil.Companion.i("---------------------初始化--------------------------");
        }

    }

    public static String getProcessName(Context context) {
        String processName = null;

        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            // Scans every running process and keeps the one whose pid equals this process's pid;
            // it returns null if none matches or if the lookup throws, for example when
            // getRunningAppProcesses returns null.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }

    public static void setOaid(String oaid){
        if (SystemUtil.INSTANCE.getChannelName().contains("platform_baidu")) {
            BaiduAction.setOaid(oaid);
        } else if (SystemUtil.INSTANCE.getChannelName().contains("platform_quick")) {

        }
    }
    /**
     * Sends a bare action name with no payload; other channels ignore it.
     */
    public static void myStatistical(String actionName){

        if (SystemUtil.INSTANCE.getChannelName().contains("platform_baidu")) {
            BaiduAction.logAction(actionName);
        }
    }

    public static void permissionsCallback(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Forwards the permission result to Baidu whenever READ_PHONE_STATE was among the
        // requested permissions, whether or not it was granted.
        if (Arrays.asList(permissions).contains(Manifest.permission.READ_PHONE_STATE)){
            if (SystemUtil.INSTANCE.getChannelName().contains("platform_baidu")) {
                LogUtil.Companion.e("baidu_action", "-----------onRequestPermissionsResult 百度授权上报-------------");
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    public static void register(String outerActionId){
        // NODE3 and NODE4 go through myStatistical, so they reach Baidu only on that channel;
        // NODE4 is sent after the REGISTER event.
        myStatistical("NODE3");
        if (SystemUtil.INSTANCE.getChannelName().contains("platform_baidu")) {
            JSONObject json = new JSONObject();
            try {
                // 设置“注册账号行为”
                json.put("outer_action_id", outerActionId);// 注册号
            } catch (JSONException e) {
                // A JSONException is only printed, and the REGISTER event is still sent with
                // whatever the object holds.
                e.printStackTrace();
            }
            BaiduAction.logAction("REGISTER", json);
            myStatistical("NODE4");
        }else if(SystemUtil.INSTANCE.getChannelName().contains("platform_quick")){
            LogUtil.Companion.i("---------------------注册账号行为是调用--------------------------");
        }
    }

    public static void purchase(int money,String userId,String orderNo){

        // 在用户应用内完成消费行为时，上报该行为
        if (SystemUtil.INSTANCE.getChannelName().contains("platform_baidu")) {
            JSONObject json = new JSONObject();
            try {
                json.put("USER_ID", userId);   // 用户id
                // orderNo must not be null because isEmpty is called on it; an empty string leaves
                // ORDER_NO out of the payload.
                if (!orderNo.isEmpty()) {
                    json.put("ORDER_NO", orderNo);   // 支付订单号
                }
                json.put("purchase_money", money);      // 消费金额，单位：分
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("PURCHASE", json);
        }else if(SystemUtil.INSTANCE.getChannelName().contains("platform_quick")){

            // Integer division drops the remainder, so 1999 is logged as 19.
            LogUtil.Companion.i("---------------------上报计费"+money/100+"--------------------------");

        }
    }
}
