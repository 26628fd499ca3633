/*
 * Pager title that keeps the inherited color transition and also switches between a bold selected
 * text size and a regular normal one as its page is entered or left. Both sizes start equal, so
 * until setTextSize(normal, selected) is called only the weight changes.
 */
package com.valvarex.pro.like.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Both size fields start as getTextSize() divided by scaledDensity, which turns pixels into sp,
 * the unit the one-argument setTextSize expects.
 */
public class BoldColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    //选中的字体大小
    private float mSelSize = this.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity;
    //未选中的字体大小
    private float mNormalSize = this.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity;

    public BoldColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    //获得焦点或选中
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Size and weight switch at once on entry rather than following enterPercent; only the
        // color blend from super is gradual.
        this.setTextSize(mSelSize);
        this.setTypeface(Typeface.DEFAULT_BOLD);
    }

    //没有焦点或未选中
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

        super.onLeave(index, totalCount, leavePercent, leftToRight);
        this.setTextSize(mNormalSize);
        this.setTypeface(Typeface.DEFAULT);
    }

    /**
     * @param normalSize 普通状态文字大小
     * @param selSize    选中状态下文本的大小
     */

    public void setTextSize(float normalSize, float selSize) {

        // Both values are in sp and take effect on the next onEnter or onLeave, not immediately.
        this.mNormalSize = normalSize;
        this.mSelSize = selSize;
    }
}
