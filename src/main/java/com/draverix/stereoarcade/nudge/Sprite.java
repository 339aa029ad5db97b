package com.draverix.stereoarcade.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * A bitmap drawn at a given width, keeping its aspect ratio. A sheet of columns x rows equal frames
 * is animated, left to right and top to bottom, one cycle every period ms.
 */
public class Sprite {
    private final Bitmap mBitmap;
    private final int mColumns;
    private final int mFrames;
    private final int mPeriod;
    private final float mWidth;
    private final float mHeight;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long mStart = SystemClock.uptimeMillis();
    private boolean mPaused = false;
    private int mFrame = 0;

    public Sprite(Bitmap bitmap, float width) {
        this(bitmap, width, 1, 1, 1);
    }

    public Sprite(Bitmap sheet, float width, int columns, int rows, int period) {
        mBitmap = sheet;
        mColumns = columns;
        mFrames = columns * rows;
        mPeriod = period;
        mWidth = width;
        mHeight = width * (sheet.getHeight() / rows) / (sheet.getWidth() / columns);
    }

    public void Play() {
        mPaused = false;
        mStart = SystemClock.uptimeMillis();
    }

    public void PauseOn(int frame) {
        mPaused = true;
        mFrame = frame;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    /**
     * Draws the current frame with its top left corner at x,y, turned by angle degrees about its
     * centre.
     */
    public void draw(Canvas canvas, float x, float y, float angle) {
        int frame = mPaused ? mFrame : (int) ((SystemClock.uptimeMillis() - mStart) * mFrames / mPeriod % mFrames);
        int w = mBitmap.getWidth() / mColumns;
        int h = mBitmap.getHeight() / (mFrames / mColumns);
        int left = frame % mColumns * w;
        int top = frame / mColumns * h;
        RectF dst = new RectF(x, y, x + mWidth, y + mHeight);
        canvas.save();
        canvas.rotate(angle, dst.centerX(), dst.centerY());
        canvas.drawBitmap(mBitmap, new Rect(left, top, left + w, top + h), dst, mPaint);
        canvas.restore();
    }
}
