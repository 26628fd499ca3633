// Stand-in for Banner 2.x (com.youth.banner.Banner), not generic as the app uses it.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

/** Pages from its adapter in a ViewPager2, turned every few seconds once started. */
public class Banner extends FrameLayout {
    private static final long LOOP_TIME = 3000;

    private final ViewPager2 mViewPager;
    private BannerAdapter mAdapter;
    private OnBannerListener mOnBannerListener;
    private boolean mStarted;

    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (count > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % count;
                // With 3 pages, from page 2 the next is 0, shown without animation; the library
                // instead keeps scrolling forward through extra copies of the end pages.
                mViewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, LOOP_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("unchecked")
    public Banner setAdapter(BannerAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null && mOnBannerListener != null) adapter.setOnBannerListener(mOnBannerListener);
        mViewPager.setAdapter(adapter);
        return this;
    }

    /** Lets the neighbouring pages show at the sides, leftItemWidth and rightItemWidth dp wide. */
    public Banner setBannerGalleryEffect(int leftItemWidth, int rightItemWidth) {
        float density = getResources().getDisplayMetrics().density;
        View child = mViewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            recyclerView.setPadding((int) (leftItemWidth * density), 0, (int) (rightItemWidth * density), 0);
            recyclerView.setClipToPadding(false);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner setOnBannerListener(OnBannerListener listener) {
        mOnBannerListener = listener;
        if (mAdapter != null) mAdapter.setOnBannerListener(listener);
        return this;
    }

    public Banner addOnPageChangeListener(final OnPageChangeListener listener) {
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
        return this;
    }

    /** Starts turning the pages. */
    public Banner start() {
        stop();
        mStarted = true;
        postDelayed(mLoopTask, LOOP_TIME);
        return this;
    }

    /**
     * Unlike the library, touching the banner does not stop and restart the loop here.
     */
    public Banner stop() {
        mStarted = false;
        removeCallbacks(mLoopTask);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopTask);
        super.onDetachedFromWindow();
    }
}
