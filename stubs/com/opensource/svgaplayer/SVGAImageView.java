// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Plays an animation through its frames, loops times (0 = for ever), tells the callback, and
 * clears the picture when done.
 */
public class SVGAImageView extends ImageView {
    private int mLoops;
    private SVGACallback mCallback;
    private ValueAnimator mAnimator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    public void startAnimation() {
        stopAnimation(false);
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        drawable.setCleared(false);
        final int frames = Math.max(1, drawable.getVideoItem().getFrames());
        int fps = Math.max(1, drawable.getVideoItem().getFPS());
        mAnimator = ValueAnimator.ofInt(0, frames - 1);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(frames * 1000L / fps);
        mAnimator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        mAnimator.addUpdateListener(a -> {
            int frame = (Integer) a.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (mCallback != null) mCallback.onStep(frame, (frame + 1) / (double) frames);
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mCallback != null) mCallback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // In this stub the picture is always cleared when the last loop ends. SVGAPlayer
                // clears it only when clearsAfterStop is set, and otherwise keeps the frame that
                // its fill mode picks.
                mAnimator = null;
                drawable.setCleared(true);
                if (mCallback != null) mCallback.onFinished();
            }
        });
        mAnimator.start();
    }

    public void stopAnimation(boolean clear) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null && clear) drawable.setCleared(true);
    }

    public int getLoops() {
        return mLoops;
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public SVGACallback getCallback() {
        return mCallback;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(true);
    }
}
