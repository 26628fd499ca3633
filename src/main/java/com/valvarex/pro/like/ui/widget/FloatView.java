/*
 * A draggable floating button that follows the finger within the screen, snaps to the nearer side
 * edge on release, and after a period without touches collapses by clearing its label and sliding
 * to its edge. A Handler drives the timing: one message collapses the view after DEFAULT_DELAY,
 * another marks it expanded again shortly after a touch on the collapsed view. onTouchEvent shares
 * the touch origin, docked side and collapsed flag with the Handler and the background helper, and
 * reports expansion through FloatViewListener. Separately, onLayout starts a repeating animator
 * whose value is stored each frame.
 */
package com.valvarex.pro.like.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.BarUtils;
import com.valvarex.pro.like.R;
import com.valvarex.pro.like.utils.Utils;

public class FloatView extends FrameLayout {
    /**
     * Callback for a touch on the collapsed view; in this class it is only ever called with true.
     */
    public interface FloatViewListener {
        void onShrinkStatus(boolean shrink);
    }

    /**
     * Snapping and collapsing animate translationX, the same offset setX writes during a drag, so
     * a value of 0 returns to the laid-out position.
     */
    private static final String PROPERTY_NAME = "translationX";
    private static final int ANIMATION_DURATION = 150;
    private static final int DEFAULT_DELAY = 6000;
    private static final int CODE_DELAYED = 1;
    private static final int CODE_SET_SHRINK_STATUS = 2;
    /**
     * Largest raw movement in pixels on each axis for a down-up pair to still count as a click; a
     * 10 px drift on both axes clicks, 18 px does not.
     */
    private static final float TOLERANCE_RANGE = 18;
    private static final int SET_SHRINK_STATUS_DELAY = 500;
    private Context mContext = null;
    private FloatView mFloatView = null;
    /**
     * Placeholder values; init replaces width, height and status bar height from the display
     * metrics.
     */
    private int mStatusBarHeight = 60;
    private int mScreenWidth = 1000;
    private int mScreenHeight = 1000;
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the raw finger position
     * keeps the grab point under the finger while dragging.
     */
    private float mTouchX, mTouchY;
    /**
     * Raw screen position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private float mTouchStartX, mTouchStartY;
    /**
     * Set in onDraw the first time a non-zero size is read and not updated after that; used to
     * clamp the drag and pick the snap side.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private boolean mCurrentIsLeft = false;
    /**
     * While true, a touch only requests expansion and skips all drag handling.
     */
    private boolean mShrinkStatus = false;
    private boolean mIsNeedShrink = true;
    private LinearGradient mLinearGradient;
    private FloatViewListener mFloatViewListener = null;

    private int mDx;
    private ValueAnimator mAnimator = null;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Collapse: the label is cleared so the view shrinks, then it slides to its edge;
                // on the left the offset is minus the screen width plus half the inner container
                // width, e.g. 1080 px and a 120 px container give -1020.
                case CODE_DELAYED:
                    mShrinkStatus = true;
                    setText("");
                    if (!mCurrentIsLeft) {
                        ObjectAnimator.ofFloat(mFloatView, PROPERTY_NAME, 0).setDuration(ANIMATION_DURATION).start();
                    } else {
                        ObjectAnimator.ofFloat(mFloatView, PROPERTY_NAME, -mScreenWidth + findViewById(R.id.ll_inside_container).getWidth() / 2).setDuration(1).start();
                    }

                    // setIsNeedShrink and ACTION_UP can each queue a collapse, so the first one to
                    // fire drops the rest.
                    mHandler.removeMessages(CODE_DELAYED);
                    break;
                case CODE_SET_SHRINK_STATUS:
                    // Expansion ends: the view counts as open again and the collapse timer
                    // restarts if shrinking is enabled.
                    mShrinkStatus = false;
                    setIsNeedShrink(mIsNeedShrink);
                    break;
            }
        }
    };

    /**
     * Enabling queues a collapse after DEFAULT_DELAY without clearing earlier ones; disabling
     * cancels every pending collapse.
     */
    public void setIsNeedShrink(boolean shrink) {
        mIsNeedShrink = shrink;
        if (shrink) {
            mHandler.sendEmptyMessageDelayed(CODE_DELAYED, DEFAULT_DELAY);
        } else {
            mHandler.removeMessages(CODE_DELAYED);
        }
    }

    public void setOnFloatViewListener(FloatViewListener floatViewListener) {
        mFloatViewListener = floatViewListener;
    }

    /**
     * Reads the screen size once; mScreenHeight excludes the status bar, e.g. 2340 minus 80 gives
     * 2260, and the first collapse is scheduled before any setIsNeedShrink call.
     */
    private void init(Context context) {
        mFloatView = this;
        mContext = context;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mStatusBarHeight = BarUtils.getStatusBarHeight();

        System.out.println("ScreenWidth = " + mScreenWidth + ", ScreenHeight = " + mScreenHeight);

        mScreenHeight = dm.heightPixels - mStatusBarHeight;
        mHandler.sendEmptyMessageDelayed(CODE_DELAYED, DEFAULT_DELAY);
    }

    /**
     * text must not be null; empty text also removes the gap beside the compound drawable, and any
     * other text restores a 9 dp gap.
     */
    public void setText(String text) {

        ((TextView) findViewById(com.zalvavik.pro.like.R.id.float_text_view)).setText(text);
        if (text.isEmpty()) {
            ((TextView) findViewById(com.zalvavik.pro.like.R.id.float_text_view)).setCompoundDrawablePadding(0);
        } else {
            ((TextView) findViewById(com.zalvavik.pro.like.R.id.float_text_view)).setCompoundDrawablePadding(Utils.dip2px(getContext(), 9));
        }
    }

    @Override
    protected  void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, getMeasuredWidth() * 2);
        mAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDx = (Integer) animation.getAnimatedValue();
            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2000);
        animator.start();
        mLinearGradient = new LinearGradient(0, 0, getMeasuredWidth(),
                getMeasuredHeight(),
                new int[]{0xFFFB2CAF, 0xFF8410FF}, new float[]{0, 1f}, Shader.TileMode.CLAMP);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only an animator that layout already created and that is not running, such as
        // one cancelled by an earlier detach.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first keeps the infinite animator from running while the view is off screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private float[] radiusArray = {99f, 99f, 0, 0, 0, 0, 99f, 99f};

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewWidth == 0) {
            mViewWidth = this.getWidth();
        }
        if (mViewHeight == 0) {
            mViewHeight = this.getHeight();
        }
        super.onDraw(canvas);
    }

    /**
     * Re-pins a left-docked view with its full width showing: 1080 px screen and 200 px view give
     * -880.
     */
    private void updateLeftLocation() {
        if (mCurrentIsLeft) {
            ObjectAnimator.ofFloat(mFloatView, PROPERTY_NAME, -mScreenWidth + mFloatView.getWidth()).setDuration(1).start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a listener set, every event of the gesture expands the view and queues
        // CODE_SET_SHRINK_STATUS, which clears the flag after 500 ms; without one the touch is
        // swallowed and the view stays collapsed.
        if (mShrinkStatus) {
            if (mFloatViewListener != null) {
                mFloatViewListener.onShrinkStatus(true);
                updateBackgroundImage();
                updateLeftLocation();
                mHandler.sendEmptyMessageDelayed(CODE_SET_SHRINK_STATUS, SET_SHRINK_STATUS_DELAY);
            }
            return true;
        }

        float x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.clearAnimation();
                // Stops the view collapsing mid-drag; ACTION_UP queues the timer again.
                mHandler.removeMessages(CODE_DELAYED);
                mTouchX = event.getX();
                mTouchY = event.getY();

                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                setPadding(Utils.dip2px(getContext(), 4), 0, Utils.dip2px(getContext(), 4), 0);
                this.setBackgroundResource(R.drawable.bg_4d9e51ef_r30);
                findViewById(R.id.ll_inside_container).setBackgroundResource(R.drawable.bg_corners_right_green);
                break;
            case MotionEvent.ACTION_MOVE:
                // Top-left follows the finger minus the grab offset; y is floored at the status
                // bar height, then both axes are clamped on screen, e.g. screen 1080, view 200,
                // finger at 1050 with grab 30 gives 1020, clamped to 880.
                y = event.getRawY() - mTouchY;

                if (y <= mStatusBarHeight) {
                    y = mStatusBarHeight;
                }

                x = event.getRawX() - mTouchX;
                if (x < 0) {
                    x = 0;
                } else if (x + mViewWidth > mScreenWidth) {
                    x = mScreenWidth - mViewWidth;
                }

                if (y < 0) {
                    y = 0;
                } else if (y + mViewHeight > mScreenHeight) {
                    y = mScreenHeight - mViewHeight;
                }

                setY(y);
                setX(x);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Snap to the nearer screen edge
                if (getX() + mViewWidth / 2.0f > mScreenWidth / 2) {
                    mCurrentIsLeft = false;
                    ObjectAnimator.ofFloat(this, PROPERTY_NAME, 0).setDuration(ANIMATION_DURATION).start();
                } else {
                    mCurrentIsLeft = true;
                    ObjectAnimator.ofFloat(this, PROPERTY_NAME, -mScreenWidth + mViewWidth).setDuration(ANIMATION_DURATION).start();
                }
                updateBackgroundImage();
                if (mIsNeedShrink) {
                    mHandler.sendEmptyMessageDelayed(CODE_DELAYED, DEFAULT_DELAY);
                }
                mTouchX = 0;
                mTouchY = 0;

                float touchEndX = event.getRawX();
                float touchEndY = event.getRawY();
                // A gesture that moved less than TOLERANCE_RANGE on both axes also counts as a
                // click, after the snap has started.
                if (Math.abs(touchEndX - mTouchStartX) < TOLERANCE_RANGE && Math.abs(touchEndY - mTouchStartY) < TOLERANCE_RANGE) {
                    this.performClick();
                }
                break;
        }
        return true;
    }

    private void updateBackgroundImage() {
        if (mCurrentIsLeft) {
            // Padding sits only on the side away from the docked edge, with mirrored backgrounds
            // for each side.
            setPadding(0, 0, Utils.dip2px(getContext(), 4), 0);
            this.setBackgroundResource(R.drawable.bg_4d9e51ef_right_30);
            findViewById(R.id.ll_inside_container).setBackgroundResource(R.drawable.bg_corners_left);

        } else {
            setPadding(Utils.dip2px(getContext(), 4), 0, 0, 0);
            this.setBackgroundResource(R.drawable.bg_4d9e51ef_left_30);
            findViewById(R.id.ll_inside_container).setBackgroundResource(R.drawable.bg_corners_right);
        }
    }
}
