// Stand-in for DropDownView (com.anthonyfdev.dropdownview.DropDownView).
package com.anthonyfdev.dropdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** A header that is always shown and an expanded view below it that opens and closes. */
public class DropDownView extends LinearLayout {
    private final FrameLayout mHeaderContainer;
    private final FrameLayout mExpandedContainer;
    private DropDownListener mDropDownListener;
    private boolean mExpanded;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mExpandedContainer = new FrameLayout(context);
        mExpandedContainer.setVisibility(GONE);
        addView(mHeaderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mExpandedContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View headerView) {
        put(mHeaderContainer, headerView);
    }

    public void setExpandedView(View expandedView) {
        put(mExpandedContainer, expandedView);
    }

    private static void put(FrameLayout container, View view) {
        container.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
    }

    public void setDropDownListener(DropDownListener listener) {
        mDropDownListener = listener;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expandDropDown() {
        if (mExpanded) return;
        mExpanded = true;
        mExpandedContainer.setVisibility(VISIBLE);
        if (mDropDownListener != null) mDropDownListener.onExpandDropDown();
    }

    public void collapseDropDown() {
        if (!mExpanded) return;
        mExpanded = false;
        mExpandedContainer.setVisibility(GONE);
        if (mDropDownListener != null) mDropDownListener.onCollapseDropDown();
    }

    public interface DropDownListener {
        void onCollapseDropDown();

        void onExpandDropDown();
    }
}
