/*
 * A LinearLayout that stacks its children top to bottom, because both constructors set vertical
 * orientation. It keeps the GiftAdapter passed to setGiftAdapter, replacing any earlier one.
 */
package com.valvarex.pro.like.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

/**
 * Layout of the gift banners; the adapter builds, updates and animates each banner.
 */
public class RewardLayout extends LinearLayout {

    private GiftAdapter<?> adapter;

    public RewardLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGiftAdapter(GiftAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * T is the data type of one banner. onInit gets a view with its first data, and onUpdate gets
     * the same view with both the old and the new data.
     */
    public interface GiftAdapter<T> {
        View onInit(View view, T data);

        View onUpdate(View view, T old, T model);

        void onKickEnd(T bean);

        void onComboEnd(T bean);

        void addAnim(View view);

        AnimationSet outAnim();

        boolean checkUnique(T o, T t);

        T generateBean(T bean);
    }
}
