// Stand-in for SVGAPlayer's SVGADrawable (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws one frame of an animation: each sprite's image with that frame's alpha, layout and
 * transform, the view box fitted into the bounds. Vector shapes and masks are not drawn.
 */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity mVideoItem;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int mCurrentFrame;
    private boolean mCleared;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    public void setCurrentFrame(int currentFrame) {
        if (mCurrentFrame == currentFrame) return;
        mCurrentFrame = currentFrame;
        invalidateSelf();
    }

    public void setCleared(boolean cleared) {
        if (mCleared == cleared) return;
        mCleared = cleared;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCleared || mVideoItem.width <= 0 || mVideoItem.height <= 0) return;
        Rect bounds = getBounds();
        // The view box is always fitted and centred with its aspect ratio kept, whatever the
        // view's scale type, while SVGAPlayer follows the ImageView's scale type. For example, a
        // 200×100 box in 300×300 bounds gives scale min(1.5, 3) = 1.5, dx 0 and dy (300 − 150) / 2
        // = 75.
        float scale = Math.min(bounds.width() / mVideoItem.width, bounds.height() / mVideoItem.height);
        float dx = bounds.left + (bounds.width() - mVideoItem.width * scale) / 2;
        float dy = bounds.top + (bounds.height() - mVideoItem.height * scale) / 2;
        for (SVGAVideoEntity.Sprite sprite : mVideoItem.sprites) {
            if (mCurrentFrame >= sprite.frames.size()) continue;
            SVGAVideoEntity.Frame frame = sprite.frames.get(mCurrentFrame);
            Bitmap bitmap = mVideoItem.images.get(sprite.imageKey);
            if (frame.alpha <= 0 || bitmap == null) continue;
            int save = canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale, scale);
            canvas.concat(frame.transform);
            mPaint.setAlpha((int) (frame.alpha * 255));
            canvas.drawBitmap(bitmap, null, frame.layout, mPaint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mVideoItem.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mVideoItem.height;
    }
}
