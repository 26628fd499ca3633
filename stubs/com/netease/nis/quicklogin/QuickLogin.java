// Stand-in for NetEase one-tap login's QuickLogin (com.netease.nis.quicklogin, not served): one-tap login is not available here.
package com.netease.nis.quicklogin;

public class QuickLogin {

    /** No one-tap authorization page is ever opened here, so there is none to close. */
    public void quitActivity() {
    }
}
