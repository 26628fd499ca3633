/*
 * Shows short or long toasts from text or string resources, plus a centered custom toast built
 * from the toast_view layout with an image and a message. The short and long helpers all funnel
 * into the two toast overloads, and both default-picture helpers funnel into showCustomToastCenter
 * with the success icon.
 */
package com.valvarex.pro.like.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvarex.pro.like.R;

public class ToastUtil {

    public static void toastShort(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShort(Context context, int msgResId) {
        toast(context, msgResId, Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastLong(Context context, int msgResId) {
        toast(context, msgResId, Toast.LENGTH_LONG);
    }

    /**
     * Builds the toast with Toast.makeText and shows it at once, so the duration passed is
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG in every helper here.
     */
    public static void toast(Context context, CharSequence msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void toast(Context context, int msgResId, int duration) {
        Toast.makeText(context, msgResId, duration).show();
    }

    public static void showToastWithDefPic(Context context, String toastText) {
        showCustomToastCenter(toastText, R.drawable.icon_success, context);
    }

    public static void showToastWithDefPic(Context context, int toastResId) {
        // The id is resolved to a String first because showCustomToastCenter takes only text; an
        // id with no string resource makes getString throw.
        String toastText = context.getResources().getString(toastResId);
        showCustomToastCenter(toastText, R.drawable.icon_success, context);
    }

    public static void showCustomToastCenter(String toastText, int imgResId, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the view is handed to the Toast rather than attached
        // to an existing hierarchy.
        View layout = inflater.inflate(R.layout.toast_view, null);

        ImageView mImageView = (ImageView) layout.findViewById(R.id.toast_image);
        mImageView.setBackgroundResource(imgResId);
        TextView mTextView = (TextView) layout.findViewById(R.id.toast_text);
        mTextView.setText(toastText);
        Toast toast = new Toast(context);
        // The duration is fixed at short, so callers cannot get a long custom toast through this
        // method.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        // CENTER with zero x and y offsets places the toast in the middle of the screen instead of
        // the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
