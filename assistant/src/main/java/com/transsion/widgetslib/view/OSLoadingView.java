/*
 * A ValueAnimator moves mPhase linearly from 0 to 1 once per cycle, and onDraw scales three dots
 * from that phase, each one shifted by a third of a cycle. The animator exists only while the view
 * is attached and shown. Attaching and visibility changes go through updateAnimation, which either
 * creates and starts the animator or releases it, and detaching always releases it. isAnimating
 * reports whether an animator is held at the moment.
 */
package com.transsion.widgetslib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.transsion.widgetslib.R;

/**
 * A loading indicator: three dots that grow and shrink in turn while the view is shown.
 */
public class OSLoadingView extends View {
    private static final int DOTS = 3;
    private static final long CYCLE_MS = 900;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private ValueAnimator mAnimator;
    private float mPhase;

    public OSLoadingView(Context context) {
        this(context, null);
    }

    public OSLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dot size drives the measured size, the spacing between dots and the largest radius.
        mDotSize = getResources().getDimensionPixelSize(R.dimen.os_loading_view_dot_size);
        mPaint.setColor(context.getColor(R.color.os_loading_view_dot_color));
    }

    public void setDotColor(int colorRes) {
        mPaint.setColor(getContext().getColor(colorRes));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width holds five dot sizes, three dots with a dot-wide gap between each, so a 10 px
        // dot gives 50 px plus padding.
        int width = resolveSize(mDotSize * (DOTS * 2 - 1) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(mDotSize * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Centres are two dot sizes apart, and startX puts the middle dot at the view's centre: a
        // 50 px width with 10 px dots gives centres at 5, 25 and 45.
        float step = mDotSize * 2;
        float startX = getWidth() / 2f - step * (DOTS - 1) / 2f;
        for (int i = 0; i < DOTS; i++) {
            // Each dot peaks one third of a cycle after the one before it.
            float dotPhase = (mPhase - i / (float) DOTS + 1) % 1;
            // The sine is 0 at phase 0 and 1 and peaks at 0.5, so each radius swings between 60%
            // and 100% of half the dot size.
            float scale = 0.6f + 0.4f * (float) Math.sin(Math.PI * dotPhase);
            canvas.drawCircle(startX + step * i, centerY, mDotSize / 2f * scale, mPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            // Without this null check, repeated visibility changes while the view stays shown
            // would each start another animator.
            if (mAnimator == null) {
                mAnimator = ValueAnimator.ofFloat(0, 1);
                mAnimator.setDuration(CYCLE_MS);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(animation -> {
                    // Each animation frame stores the phase and redraws, so the view redraws only
                    // while the animator runs.
                    mPhase = (float) animation.getAnimatedValue();
                    invalidate();
                });
                mAnimator.start();
            }
        } else {
            // This branch covers both a detached view and one that is not shown, for example when
            // a parent is hidden.
            release();
        }
    }

    /**
     * This is true from the moment updateAnimation starts the animator until release drops it.
     */
    public boolean isAnimating() {
        return mAnimator != null;
    }

    /** Stops the animation; it starts again when the view is next shown. */
    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
