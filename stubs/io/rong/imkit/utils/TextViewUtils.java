// Stand-in for RongCloud IMKit's io.rong.imkit.utils.TextViewUtils: message text with its web links made clickable.
package io.rong.imkit.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;

public class TextViewUtils {
    public interface RegularCallBack {
        void finish(Spannable spannable);
    }

    /** Returns the plain text at once; when it holds web links, the linked text follows on the main thread. */
    public static Spannable getSpannable(String content, RegularCallBack callBack) {
        String text = content == null ? "" : content;
        final SpannableString linked = new SpannableString(text);
        if (Linkify.addLinks(linked, Linkify.WEB_URLS) && callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.finish(linked));
        }
        return new SpannableString(text);
    }
}
