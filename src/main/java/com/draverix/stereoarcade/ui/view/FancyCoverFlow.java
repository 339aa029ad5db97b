package com.draverix.stereoarcade.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose covers beside the selected one are scaled, faded, desaturated and turned, the
 * more the farther a cover's centre is from the gallery's centre (fully at half the width).
 */
public class FancyCoverFlow extends Gallery {

    private float mUnselectedAlpha = 1f;
    private float mUnselectedSaturation = 1f;
    private float mUnselectedScale = 1f;
    private int mMaxRotation;
    private float mScaleDownGravity = 0.5f;

    private final Paint mSaturationPaint = new Paint();
    private final ColorMatrix mColorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        mUnselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    /**
     * Where a cover shrinks towards: 0 its top, 0.5 its middle, 1 its bottom.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
    }

    /**
     * -1 for a cover fully to the left, 0 for a centred one, 1 for one fully to the right.
     */
    private float getOffset(View child) {
        float centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float offset = (child.getLeft() + child.getWidth() / 2f - centre) / (getWidth() / 2f);
        return Math.max(-1f, Math.min(1f, offset));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float offset = getOffset(child);
        float scale = 1f - (1f - mUnselectedScale) * Math.abs(offset);
        float w = child.getWidth();
        float h = child.getHeight();
        double angle = Math.toRadians(mMaxRotation * offset);
        float dx = (float) Math.cos(angle) * w / 2;
        float dz = (float) Math.sin(angle) * w / 2;
        // Seen from twice the cover's width away, the turned edge nearer the centre grows and the
        // other one shrinks.
        float left = 2 * w / (2 * w - dz);
        float right = 2 * w / (2 * w + dz);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - mUnselectedAlpha) * Math.abs(offset));
        Matrix matrix = t.getMatrix();
        matrix.setPolyToPoly(new float[] {0, 0, w, 0, w, h, 0, h}, 0,
                new float[] {w / 2 - dx * left, h / 2 * (1 - left), w / 2 + dx * right, h / 2 * (1 - right),
                        w / 2 + dx * right, h / 2 * (1 + right), w / 2 - dx * left, h / 2 * (1 + left)}, 0, 4);
        matrix.postScale(scale, scale, w / 2, h * mScaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - (1f - mUnselectedSaturation) * Math.abs(getOffset(child));
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        mColorMatrix.setSaturation(saturation);
        mSaturationPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        int count = canvas.saveLayer(null, mSaturationPaint, Canvas.ALL_SAVE_FLAG);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}
