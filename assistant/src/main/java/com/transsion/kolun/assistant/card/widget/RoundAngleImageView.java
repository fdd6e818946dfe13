/*
 * Image view that clips its drawing to a rectangle with individually rounded corners. init reads
 * four corner radii from attributes, each falling back to the shared radius attribute when zero.
 * onLayout caches the view size, and onDraw builds the outline from those radii and clips the
 * canvas before the image is drawn, skipping the clip when the view is too small for its corners.
 */
package com.transsion.kolun.assistant.card.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.kolun.assistant.card.R;

public class RoundAngleImageView extends AppCompatImageView {
    private static final String TAG = "RoundAngleImageView";

    private Path mPath = new Path();
    private float mWidth, mHeight;
    private int mLeftTopRadius, mRightTopRadius, mRightBottomRadius, mLeftBottomRadius;

    public RoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        init(context, attributeSet);
    }

    public RoundAngleImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
        // Attributes are rounded to int pixels. A corner set to 0 cannot override a nonzero shared
        // radius, since 0 counts as unset: radius 6 and leftTopRadius 10 give corners 10, 6, 6, 6.
        int roundAngle = a.getDimensionPixelOffset(R.styleable.RoundAngleImageView_radius, 0);
        mLeftTopRadius = a.getDimensionPixelOffset(R.styleable.RoundAngleImageView_leftTopRadius, 0);
        mRightTopRadius = a.getDimensionPixelOffset(R.styleable.RoundAngleImageView_rightTopRadius, 0);
        mRightBottomRadius = a.getDimensionPixelOffset(R.styleable.RoundAngleImageView_rightBottomRadius, 0);
         mLeftBottomRadius = a.getDimensionPixelOffset(R.styleable.RoundAngleImageView_leftBottomRadius, 0);

        if (mLeftTopRadius == 0)
            mLeftTopRadius = roundAngle;
        if (mRightTopRadius == 0)
            mRightTopRadius = roundAngle;
        if (mRightBottomRadius == 0)
            mRightBottomRadius = roundAngle;
        if (mLeftBottomRadius == 0)
            mLeftBottomRadius = roundAngle;

        // A TypedArray must be recycled once its values are read.
        a.recycle();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw reads these cached sizes; before the first layout both are 0, so the height test
        // fails and nothing is clipped.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int topRadius = Math.max(mLeftTopRadius, mRightTopRadius);
        int bottomRadius = Math.max(mLeftBottomRadius, mRightBottomRadius);
        int leftRadius = Math.max(mLeftTopRadius, mLeftBottomRadius);
        int rightRadius = Math.max(mRightTopRadius, mRightBottomRadius);

        // The larger corner on each side sets the minimum size: corners 10, 6, 6, 6 need a width
        // of at least 16 and a height greater than 16, or the image is drawn unclipped.
        int horizontalDiagonal = leftRadius + rightRadius;
        int verticalDiagonal = topRadius + bottomRadius;

        if (mWidth >= horizontalDiagonal && mHeight > verticalDiagonal){
            // start a fresh outline so contours from earlier draws do not pile up
            mPath.reset();
            mPath.moveTo(mLeftTopRadius, 0);
            mPath.lineTo(mWidth - mRightTopRadius, 0);
            // Each corner is a quadratic curve with the rectangle's corner as control point, which
            // approximates a rounded corner rather than drawing a circular arc.
            mPath.quadTo(mWidth, 0, mWidth, mRightTopRadius);
            mPath.lineTo(mWidth, mHeight - mRightBottomRadius);
            mPath.quadTo(mWidth, mHeight, mWidth - mRightBottomRadius, mHeight);
            mPath.lineTo(mLeftBottomRadius, mHeight);
            mPath.quadTo(0, mHeight, 0, mHeight - mLeftBottomRadius);
            mPath.lineTo(0, mLeftTopRadius);
            mPath.quadTo(0, 0, mLeftTopRadius, 0);

            // Clipping before super.onDraw limits the image pixels to the outline.
            canvas.clipPath(mPath);
            mPath.close();
        }

        super.onDraw(canvas);
    }

}
