/*
 * Stand-in for the launcher's widget launch-animation view (com.android.launcher3.views
 * .FloatingWidgetView): a FrameLayout that listens to animation and global layout, with the
 * private getRelativePosition that subclasses call by reflection.
 */
package com.android.launcher3.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class FloatingWidgetView extends FrameLayout implements Animator.AnimatorListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    public FloatingWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onGlobalLayout() {
    }

    /** Sets position to the bounds of descendant in the coordinates of ancestor. */
    private void getRelativePosition(View descendant, View ancestor, RectF position) {
        float left = 0;
        float top = 0;
        View view = descendant;
        while (view != null && view != ancestor) {
            left += view.getLeft() + view.getTranslationX() - view.getScrollX();
            top += view.getTop() + view.getTranslationY() - view.getScrollY();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        position.set(left, top, left + descendant.getWidth(), top + descendant.getHeight());
    }
}
