// Stand-in for NetEase one-tap login's QuickLogin (com.netease.nis.quicklogin, not served): one-tap login is not available here.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {

    private static QuickLogin instance;

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    /** No carrier SDK is on this device, so prefetching the number always fails. */
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        listener.onGetMobileNumberError("", "one-tap login is not available");
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    /** No carrier token can be had here. */
    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenError("", "one-tap login is not available");
    }

    /** No one-tap authorization page is ever opened here, so there is none to close. */
    public void quitActivity() {
    }
}
