/*
 * Lets the user drag the panel that contains this layout, its parent LinearLayout placed with
 * FrameLayout params, between stops set through configureMargins. Touches on the first child,
 * except its third child, are intercepted. Moves shift the parent's top directly. On release, the
 * top is compared with the midpoints between stops to pick a ScrollState. animateTopMargin then
 * animates to that stop over 300 ms and writes the matching topMargin, so later layout passes keep
 * the position. The listener gets the chosen state on every release. configureMargins and
 * setOCRImageView must be called before touches arrive, because move handling dereferences
 * imageView.
 */
package com.transsion.kolun.assistant.smartrecognize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import unnamed.Logger;

public class ScrollLayout extends LinearLayout {

    /**
     * Serves as the y offset in hit testing and as the base of the first release threshold; the
     * MAX state itself moves the parent's top to 0.
     */
    public int maxTopMargin;
    public int normalTopMargin;
    public ValueAnimator animator;
    public int minTopMargin;
    /**
     * The y of the pointer at ACTION_DOWN, relative to this view; each move offsets the parent's
     * top by the pointer's distance from it.
     */
    public float downY;
    public DrawableImageView imageView;
    /**
     * Time of the last applied move; moves arriving within 20 ms of it are ignored.
     */
    public long lastMoveTime;
    /**
     * Written on each release and read when a snap animation ends, to choose which topMargin to
     * store.
     */
    public ScrollState state = ScrollState.SCROLL_STATE_NORMAL;
    public ScrollStateListener listener;
    public int screenHeight;

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates from the given top to the normal stop with the fade-in. The state field is not
     * changed here, so the end listener stores the margin for whatever state is current, NORMAL by
     * default.
     */
    private void animateTopTo(int newTopMargin) {
        animateTopMargin(newTopMargin, normalTopMargin, true);
    }

    private int getParentTop() {
        LinearLayout parentLinearLayout = (LinearLayout) getParent();
        return parentLinearLayout.getTop();
    }

    /**
     * Setting both the layout param and the current top moves the panel now and keeps it there
     * through the next layout pass.
     */
    private void snapToNormal() {
        setParentTopMargin(normalTopMargin);
        setParentTop(normalTopMargin);
    }

    /**
     * For example, from 1165 toward 540 (delta -625), fraction 0.5 puts the top at 852. The alpha
     * goes 0.85, then 0.925, then 1 as the fraction goes 0, 0.5, 1.
     */
    private void applyAnimationFrame(int initialTop, int delta, LinearLayout parentLinearLayout, boolean hasAni,
                                     ValueAnimator valueAnimator) {
        float fraction = (float) valueAnimator.getAnimatedValue();
        parentLinearLayout.setTop((int) (initialTop + delta * fraction));
        if (hasAni) {
            // Fade in from 0.85 to 1
            parentLinearLayout.setAlpha(fraction * (1 - 0.85f) + 0.85f);
        }
        invalidate();
    }

    private void setParentTop(int top) {
        LinearLayout parentLinearLayout = (LinearLayout) getParent();
        parentLinearLayout.setTop(top);
    }

    /**
     * Changes the params object only, with no layout request, so the margin takes effect on the
     * next layout pass.
     */
    private void setParentTopMargin(int top) {
        LinearLayout parentLinearLayout = (LinearLayout) getParent();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentLinearLayout.getLayoutParams();
        layoutParams.topMargin = top;
    }


    public void initPosition(boolean hasAni) {
        Logger.debug("ScrollLayout", "initPosition:hasAni=" + hasAni);
        if (hasAni) {
            int newTopMargin = (minTopMargin + normalTopMargin) / 2;
            // Posted so the parent has been laid out before its top is read or changed.
            post(() -> animateTopTo(newTopMargin));
        } else {
            post(this::snapToNormal);
        }
    }

    /**
     * The first child is treated as the drag handle, and its third child as a close button whose
     * touches are left to it. The event's local y plus the parent's top and maxTopMargin is used
     * as a screen y to compare with the global rects; x is used as is.
     */
    public final boolean isOnDragArea(MotionEvent event) {
        View firstView = getChildAt(0);
        Rect dragAreaRect = new Rect();
        firstView.getGlobalVisibleRect(dragAreaRect);
        RelativeLayout relativeLayout = ((RelativeLayout) firstView);
        View button = relativeLayout.getChildAt(2);
        Rect closeButtonRect = new Rect();
        button.getGlobalVisibleRect(closeButtonRect);
        int x = (int) event.getX();
        int y = (int) event.getY() + getParentTop() + maxTopMargin;
        if (dragAreaRect.contains(x, y)) {
            if (closeButtonRect.contains(x, y)) {
                return false;
            }
            return true;
        }
        return false;
    }


    public void configureMargins(int maxTopMargin, int normalTopMargin, int minTopMargin, int screenHeight) {
        Logger.debug("ScrollLayout", "setLayoutParam:maxTopMargin=" + maxTopMargin +
                " normalTopMargin=" + normalTopMargin + " minTopMargin=" + minTopMargin
                + " screenHeight=" + screenHeight);
        this.maxTopMargin = maxTopMargin;
        this.normalTopMargin = normalTopMargin;
        this.minTopMargin = minTopMargin;
        this.screenHeight = screenHeight;
    }

    /**
     * Returns at once when already at the target, leaving alpha and margins unchanged. Otherwise
     * it places the parent at the start top and eases it to the target.
     */
    public final void animateTopMargin(int initialTop, int targetTopMargin, boolean hasAni) {
        if (initialTop == targetTopMargin) {
            return;
        }
        LinearLayout parentLinearLayout = (LinearLayout) getParent();
        if (hasAni) {
            parentLinearLayout.setAlpha(0.85f);
        } else {
            parentLinearLayout.setAlpha(1);
        }
        parentLinearLayout.setTop(initialTop);
        int delta = targetTopMargin - initialTop;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(valueAnimator ->
                applyAnimationFrame(initialTop, delta, parentLinearLayout, hasAni, valueAnimator));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also ends here, so a cancel on ACTION_DOWN also restores full
                // alpha and stores a margin. The state is read when the animation ends, not when
                // it starts.
                parentLinearLayout.setAlpha(1);
                if (state == ScrollState.SCROLL_STATE_MAX) {
                    setParentTopMargin(0);
                } else if (state == ScrollState.SCROLL_STATE_NORMAL) {
                    setParentTopMargin(normalTopMargin);
                } else {
                    setParentTopMargin(minTopMargin);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking the handle's events from the children routes the whole drag into onTouchEvent.
        if (isOnDragArea(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                lastMoveTime = System.currentTimeMillis();
                // A new touch stops any running snap so it does not fight the finger; alpha is
                // reset because the fade may be mid-way.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                    ((LinearLayout) getParent()).setAlpha(1);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                long time = System.currentTimeMillis();
                // Moves are applied at most every 20 ms, and only while the current top lies
                // between 0 and the minimum stop.
                if (time - lastMoveTime > 20) {
                    float parentLinearLayoutTop = getParentTop();
                    if (parentLinearLayoutTop >= 0 && parentLinearLayoutTop <= minTopMargin) {
                        setParentTop((int) (event.getY() - downY + parentLinearLayoutTop));
                    }
                    // When the panel's lower reach, including the image's scroll, passes the
                    // screen height, the image scroll is reset to 0.
                    if (parentLinearLayoutTop + maxTopMargin + imageView.getScrollY() > screenHeight &&
                            imageView.getScrollY() > 0) {
                        imageView.scrollTo(0, 0);
                    }
                    lastMoveTime = time;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                lastMoveTime = 0;
                int height = getParentTop();
                // With max 279, normal 540 and min 1791, the thresholds are 409.5 and 1165.5. A
                // release at 300 snaps to 0 (MAX), at 900 to 540 (NORMAL), and at 1500 to 1791
                // (MIN).
                if (height <= maxTopMargin + (normalTopMargin - maxTopMargin) / 2f) {
                    state = ScrollState.SCROLL_STATE_MAX;
                    animateTopMargin(height, 0, false);
                } else if (height <= normalTopMargin + (minTopMargin - normalTopMargin) / 2f) {
                    state = ScrollState.SCROLL_STATE_NORMAL;
                    animateTopMargin(height, normalTopMargin, false);
                } else {
                    state = ScrollState.SCROLL_STATE_MIN;
                    animateTopMargin(height, minTopMargin, false);
                }
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOCRImageView(DrawableImageView drawableImageView) {
        imageView = drawableImageView;
    }

    public void setOnScrollStateChangeListener(ScrollStateListener scrollStateListener) {
        this.listener = scrollStateListener;
    }

    public enum ScrollState {
        SCROLL_STATE_MIN, SCROLL_STATE_NORMAL, SCROLL_STATE_MAX
    }

    public interface ScrollStateListener {
        void onStateChanged(ScrollState state);
    }
}
