// Stand-in for the Alipay face-verification callback (com.alipay.mobile.android.verify.sdk, not served).
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {

    void onResponse(Map<String, String> result);
}
