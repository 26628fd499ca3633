// Stand-in for NetEase one-tap login's LoginUiHelper (com.netease.nis.quicklogin, not served): only its custom-view listener type.
package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.view.View;

public class LoginUiHelper {

    public interface CustomViewListener {
        void onClick(Context context, View view);
    }
}
