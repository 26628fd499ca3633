package com.valvarex.pro.like.utils;

import app.meltenix.kwa.common.retrofit.CacheUtil;

/**
 * Reads stored entries through the app's key/value cache.
 */
public class SPUtils {

    public static Object getSerializableEntity(String key) {
        return CacheUtil.Companion.<Object>get(key);
    }
}
