// Stand-in for NetEase one-tap login's QuickLoginTokenListener (com.netease.nis.quicklogin, not served): the answer to a token request.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {

    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    public abstract void onGetTokenError(String YDToken, String msg);
}
