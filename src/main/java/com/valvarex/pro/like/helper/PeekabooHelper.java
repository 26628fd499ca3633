/*
 * Reads the secure setting that lists enabled accessibility services, parses it into a set of
 * component names and hands that set to UmengStatistical.updatePeekaboo with the application
 * context.
 */
package com.valvarex.pro.like.helper;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.valvarex.pro.like.base.AppContext;
import com.valvarex.pro.like.utils.UmengStatistical;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PeekabooHelper {

    static final char ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':';
    /**
     * Shared static splitter that setString resets on each call; it keeps its parsing position
     * between next() calls, so one parse must finish before another starts.
     */
    static final TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR);


    /***
     * 辅助功能激活事件
     */
    public static void initPeekaboo() {

        Context context = AppContext.application;
        Set<ComponentName> enableServics  = getEnabledServicesFromSettings(context);
        UmengStatistical.updatePeekaboo(context, enableServics);
    }

    /**
     * Returns  all enable AccessibilityService.
     */
    public static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing setting yields an immutable empty set rather than null.
        if (enabledServicesSetting == null) {
            return Collections.emptySet();
        }
        Set<ComponentName> enabledServices = new HashSet<ComponentName>();
        TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            // Entries are flattened package/class names such as "com.example/.MyService";
            // unflattenFromString returns null for malformed entries, which are dropped, and the
            // HashSet removes duplicates.
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }

        return enabledServices;
    }

}
