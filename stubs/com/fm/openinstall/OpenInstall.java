// Stand-in for the OpenInstall SDK (com.fm.openinstall, not served): install attribution answers empty, as for an app installed without a link.
package com.fm.openinstall;

import android.app.Application;
import android.content.Context;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    /** True in the process named after the package (or when the process name is unknown). */
    public static boolean isMainProcess(Context context) {
        String process = Application.getProcessName();
        return process == null || process.equals(context.getPackageName());
    }

    public static void init(Context context) {
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData());
    }
}
