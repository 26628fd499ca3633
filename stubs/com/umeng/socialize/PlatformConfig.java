// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, not served): keeps the platform keys, which nothing here reads.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
