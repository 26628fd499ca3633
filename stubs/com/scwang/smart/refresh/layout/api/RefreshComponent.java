// Stand-in for SmartRefreshLayout's RefreshComponent (com.scwang.smart.refresh.layout.api).
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public interface RefreshComponent {
    @NonNull
    View getView();

    void setPrimaryColors(@ColorInt int... colors);

    /** The layout starts refreshing or loading with this component shown. */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout);

    /** The layout finishes; returns how many milliseconds the component stays shown. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
