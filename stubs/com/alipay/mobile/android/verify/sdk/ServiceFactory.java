// Stand-in for the Alipay face-verification SDK (com.alipay.mobile.android.verify.sdk, not served): verification is not available here.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    /** The SDK's result status for a verification that could not be done. */
    private static final String RESULT_SYSTEM_ERROR = "4000";

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    /** No Alipay client is here to verify the face, so the callback hears at once that it failed. */
    public void startService(Activity activity, JSONObject params, ICallback callback) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_SYSTEM_ERROR);
        callback.onResponse(result);
    }
}
