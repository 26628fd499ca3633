// Stand-in for NetEase one-tap login's QuickLoginPreMobileListener (com.netease.nis.quicklogin, not served): the answer to a number prefetch.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {

    public abstract void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String YDToken, String msg);
}
