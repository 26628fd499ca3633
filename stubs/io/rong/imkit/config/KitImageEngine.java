// Stand-in for RongCloud IMKit's io.rong.imkit.config.KitImageEngine: how the kit loads portraits.
package io.rong.imkit.config;

import android.content.Context;
import android.widget.ImageView;

public interface KitImageEngine {
    void loadConversationPortrait(Context context, String url, ImageView imageView);

    void loadConversationListPortrait(Context context, String url, ImageView imageView);
}
