/*
 * Converts dp to pixels, reads the screen width in pixels or its width and height in dp from the
 * context's display metrics, and shows or hides the soft keyboard for a view.
 */
package com.valvarex.pro.like.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Size and soft-keyboard helpers.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenDpWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncates rather than rounds: 1080 px at density 2.75 gives 392.7, so 392 dp.
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getScreenDpHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    public static void showSoftInput(View view) {
        // The view takes focus first, since the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for the
            // keyboard to be hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
