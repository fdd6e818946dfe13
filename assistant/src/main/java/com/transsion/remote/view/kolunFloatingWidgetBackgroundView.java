package com.transsion.remote.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Background of the floating view of a widget launch animation. It takes over the background
 * drawable of the widget while the animation runs, draws it clipped to a rounded outline whose
 * radius and alpha the animation updates, and gives the drawable back when it finishes.
 */
public class kolunFloatingWidgetBackgroundView extends View {

    private View mSourceView;
    private Drawable mOriginalBackground;
    private float mFinalRadius;
    private float mRadius;

    public kolunFloatingWidgetBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
    }

    /**
     * Moves the background drawable of backgroundView here; the icon offset is applied by the
     * parent through translation.
     */
    public void init(View appWidgetView, View backgroundView, float finalRadius, int iconOffsetY) {
        mSourceView = backgroundView;
        mFinalRadius = finalRadius;
        mRadius = finalRadius;
        mOriginalBackground = backgroundView.getBackground();
        if (mOriginalBackground != null) {
            backgroundView.setBackground(null);
            Drawable.ConstantState state = mOriginalBackground.getConstantState();
            setBackground(state != null ? state.newDrawable().mutate() : mOriginalBackground);
        }
        invalidateOutline();
    }

    public void update(float alpha, float radius) {
        setAlpha(alpha);
        mRadius = radius;
        invalidateOutline();
    }

    /** Gives the background back to the widget. */
    public void finish() {
        if (mSourceView != null && mOriginalBackground != null) {
            mSourceView.setBackground(mOriginalBackground);
        }
    }

    public void recycle() {
        mSourceView = null;
        mOriginalBackground = null;
        mFinalRadius = 0;
        mRadius = 0;
        setBackground(null);
        setAlpha(1f);
    }

    public float getMaximumRadius() {
        return mFinalRadius;
    }
}
