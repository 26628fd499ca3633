/*
 * Turns a RecyclerView's item change animations on or off.
 */
package com.valvarex.pro.like.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class RecyclerViewUtil {
    public static void changeItemAnimation(RecyclerView recyclerView,
                                           boolean isChange) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Only a SimpleItemAnimator has this switch, so any other animator, or none, is left as it
        // is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(isChange);
        }
    }
}
