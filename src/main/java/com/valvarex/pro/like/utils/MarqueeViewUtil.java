/*
 * Converts pixel sizes to sp or dp, rounding to the nearest whole unit, and tests a list for being
 * null or empty.
 */
package com.valvarex.pro.like.utils;

import android.content.Context;

import java.util.List;

/**
 * Unit conversions and checks for the marquee views.
 */
public class MarqueeViewUtil {

    public static int px2sp(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds half up: 31 px at scaledDensity 2 gives 15.5 +
        // 0.5, so 16.
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
