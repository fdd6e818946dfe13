package com.transsion.widgetslib.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.transsion.widgetslib.R;

/**
 * Page dots for a pager: one dot per page, the active one highlighted, and a highlight that slides
 * toward the next dot while the pager is dragged.
 */
public class PageIndicatorWrapper extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private final int mDotGap;
    private final int mColor;
    private final int mActiveColor;
    private int mCount;
    private int mActive;
    private float mProgress;

    public PageIndicatorWrapper(Context context) {
        this(context, null);
    }

    public PageIndicatorWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotSize = getResources().getDimensionPixelSize(R.dimen.os_page_indicator_dot_size);
        mDotGap = getResources().getDimensionPixelSize(R.dimen.os_page_indicator_dot_gap);
        mColor = context.getColor(R.color.os_page_indicator_color);
        mActiveColor = context.getColor(R.color.os_platform_basic_color);
    }

    /** Shows count dots; with animate the change is drawn at the next frame instead of at once. */
    public void addMarkers(int count, boolean animate) {
        mCount = Math.max(0, count);
        mActive = Math.min(mActive, Math.max(0, mCount - 1));
        requestLayout();
        if (animate) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    public int getMarkerCount() {
        return mCount;
    }

    public void setActiveMarker(int index) {
        if (index >= 0 && index < mCount) {
            mActive = index;
            mProgress = 0;
            invalidate();
        }
    }

    public int getActiveMarker() {
        return mActive;
    }

    /** The drag offset of the pager toward the next page (-1..1; negative toward the previous one). */
    public void updateProgress(float progress) {
        mProgress = Math.max(-1f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mCount == 0 ? 0 : mCount * mDotSize + (mCount - 1) * mDotGap;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mDotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mDotSize / 2f;
        float cy = getHeight() / 2f;
        float start = (getWidth() - (mCount * mDotSize + Math.max(0, mCount - 1) * mDotGap)) / 2f + radius;
        mPaint.setColor(mColor);
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(start + i * (mDotSize + mDotGap), cy, radius, mPaint);
        }
        if (mCount > 0) {
            mPaint.setColor(mActiveColor);
            canvas.drawCircle(start + (mActive + mProgress) * (mDotSize + mDotGap), cy, radius, mPaint);
        }
    }
}
