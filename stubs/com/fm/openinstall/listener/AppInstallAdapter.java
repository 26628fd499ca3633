// Stand-in for OpenInstall's install callback (com.fm.openinstall, not served).
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {

    public abstract void onInstall(AppData appData);
}
