/*
 * Shows a floating copy of a launcher app widget while an animation runs. getFloatingWidgetView
 * reuses or creates one instance, attaches it to the DragLayer's parent and calls init. init
 * stores the target, measures its background through a reflected private method and mirrors the
 * widget with a GhostView over a background view. positionViews places both from
 * mBackgroundPosition and reruns on each global layout, offset change and update. The end runnable
 * restores the widget, detaches the views and recycles state; fastFinish or onAnimationEnd runs it
 * once.
 */
package com.transsion.remote.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.GhostView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.views.FloatingWidgetView;
import com.android.launcher3.views.ListenerView;
import com.android.launcher3.widget.RoundedCornerEnforcement;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.S)
public class KolunRemoteFloatingWidgetView  extends FloatingWidgetView {

    /**
     * Added to the DragLayer by init; its callback is fastFinish.
     */
    private final ListenerView mListenerView;

    private final kolunFloatingWidgetBackgroundView mBackgroundView;
    /**
     * Where the background sits inside the widget; filled by the reflected call and subtracted in
     * the ghost matrix.
     */
    private final RectF mBackgroundOffset = new RectF();

    // If true, indicates that the app target is translucent.
    private boolean mAppTargetIsTranslucent;

    @Nullable
    private Runnable mEndRunnable;
    @Nullable
    private Runnable mFastFinishRunnable;
    @Nullable
    private Runnable mOnTargetChangeRunnable;

    private RectF mBackgroundPosition;
    private View mAppWidgetView;
    @Nullable
    private GhostView mForegroundOverlayView;

    // The background view of the app target, may be deeper in the view hierarchy.
    private View mAppWidgetBackgroundView;

    private static final Matrix sTmpMatrix = new Matrix();

    /**
     * Lets a later call reuse the last instance if it is still reachable and detached.
     */
    private static WeakReference<KolunRemoteFloatingWidgetView> sViewWeakReference;

    /**
     * Extra vertical shift for the background and the ghost; set by setPositionOffsetY and zeroed
     * by recycle.
     */
    private float mIconOffsetY;

    public Method getRelativePositionMethod = null;

    public KolunRemoteFloatingWidgetView(Context context) {
        this(context, null);
    }

    public KolunRemoteFloatingWidgetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KolunRemoteFloatingWidgetView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mListenerView = new ListenerView(context, attrs);
        mBackgroundView = new kolunFloatingWidgetBackgroundView(context, attrs, defStyleAttr);
        this.addView(mBackgroundView);
        setWillNotDraw(false);
    }

    /**
     * Finish the View
     */
    private void finish(DragLayer dragLayer) {
        // Add back the app target to the hierarchy.
        mAppWidgetView.setAlpha(1);
        // With the widget's opacity restored above, since update may have lowered it, dropping the
        // ghost lets the widget draw in place again; then both views are detached and references
        // cleared.
        GhostView.removeGhost(mAppWidgetView);
        ((ViewGroup) dragLayer.getParent()).removeView(this);
        dragLayer.removeView(mListenerView);
        mBackgroundView.finish();
        recycle();
    }

    /**
     * Initializes state and views for this view, and adds it to the parent of the DragLayer.
     */
    public static KolunRemoteFloatingWidgetView getFloatingWidgetView(Launcher launcher, View targetView,
            RectF positionInBoundsForAppTarget, Size size, float radius,
            boolean targetIsTranslucent, int iconOffsetY) {
        DragLayer dragLayer = launcher.getDragLayer();
        ViewGroup shiftRecordFloatingLayer = (ViewGroup) dragLayer.getParent();
        if(shiftRecordFloatingLayer.getLayoutParams() == null){
            shiftRecordFloatingLayer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        KolunRemoteFloatingWidgetView floatingWidgetView = null;
        // A remembered instance is reused only if it is still reachable and detached; the
        // reference is cleared in every case and set again only when a new instance is created
        // below.
        if (sViewWeakReference != null) {
            floatingWidgetView = sViewWeakReference.get();
            if (floatingWidgetView != null && floatingWidgetView.getParent() != null) {
                // Still attached by an earlier animation; use a new instance instead.
                floatingWidgetView = null;
            }
            sViewWeakReference.clear();
        }
        if (floatingWidgetView == null) {
            floatingWidgetView =
                    new KolunRemoteFloatingWidgetView(
                            launcher);
            sViewWeakReference =
                    new WeakReference<>(floatingWidgetView);
        }
        floatingWidgetView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Clears anything left from an earlier use before init fills the fields again;
        // mIconOffsetY goes back to 0 here, so setPositionOffsetY must come after this call
        // returns.
        floatingWidgetView.recycle();

        floatingWidgetView.init(dragLayer, targetView, positionInBoundsForAppTarget,
                size, radius, targetIsTranslucent, iconOffsetY);

        // Appended after the existing children, so it draws after them; addView supplies layout
        // params, which are then stretched to fill the parent.
        shiftRecordFloatingLayer.addView(floatingWidgetView);
        ViewGroup.LayoutParams layoutParams = floatingWidgetView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            floatingWidgetView.setLayoutParams(layoutParams);
        }
        return floatingWidgetView;
    }

    /**
     * Initialize states and Views of the FloatingWidgetView.
     */
    private void init(DragLayer shiftRecordFloatingLayer, View targetView,
            RectF boundsForAppTarget, Size size, float cornerRadius,
            boolean targetIsTranslucent, int iconOffsetY) {

        mAppWidgetView = targetView;
        mBackgroundPosition = boundsForAppTarget;
        mAppTargetIsTranslucent = targetIsTranslucent;
        // Captures this call's DragLayer, so finish detaches the listener from the same layer.
        mEndRunnable = () -> this.finish(shiftRecordFloatingLayer);

        // Get the background view of our appwidget
        mAppWidgetBackgroundView = RoundedCornerEnforcement.findBackground(targetView);
        if (mAppWidgetBackgroundView == null) {
            // If we can't get the background view, use the whole app widget view as the
            // appwidget view.
            mAppWidgetBackgroundView = mAppWidgetView;
        }
        try {
            // getRelativePosition is private in FloatingWidgetView, so it is looked up by name and
            // made accessible. The first call writes into mBackgroundPosition, the caller's own
            // RectF, for the background against the DragLayer; the second writes into
            // mBackgroundOffset for the background against the widget. On failure only a stack
            // trace is printed.
            if(getRelativePositionMethod == null) {
                getRelativePositionMethod = FloatingWidgetView.class.getDeclaredMethod("getRelativePosition",
                        View.class, View.class, RectF.class);
                getRelativePositionMethod.setAccessible(true);
            }
            getRelativePositionMethod.invoke(this,mAppWidgetBackgroundView,
                    shiftRecordFloatingLayer, mBackgroundPosition);
            getRelativePositionMethod.invoke(this,mAppWidgetBackgroundView, mAppWidgetView,
                    mBackgroundOffset);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }


        // For a translucent target no ghost is added, so mForegroundOverlayView stays null.
        // fastFinish, onGlobalLayout and update then return early, and only onAnimationEnd runs
        // the end runnable.
        if (!mAppTargetIsTranslucent) {
            mBackgroundView.init(mAppWidgetView, mAppWidgetBackgroundView, cornerRadius, iconOffsetY);

            layout(0, 0, size.getWidth(), size.getHeight());

            // Set up app target
            mForegroundOverlayView = GhostView.addGhost(mAppWidgetView, this);

            positionViews();
        }

        mListenerView.setListener(this::fastFinish);
        // A view can have only one parent, so it is detached from any earlier one first; otherwise
        // addView would throw.
        if(mListenerView.getParent() != null) {
            ((ViewGroup)mListenerView.getParent()).removeView(mListenerView);
        }
        shiftRecordFloatingLayer.addView(mListenerView);
    }

    /**
     * Returns true if this View has not been initialized yet.
     */
    private boolean isUninitialized() {
        return mForegroundOverlayView == null;
    }

    /**
     * Position views in their new location. This handles translating and scaling.
     */
    private void positionViews() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        lp.setMargins(0, 0, 0, 0);
        setLayoutParams(lp);

        // The background is moved to the target rect's top-left plus the icon offset and is sized
        // to the rect through its layout params.
        mBackgroundView.setTranslationX(mBackgroundPosition.left);
        mBackgroundView.setTranslationY(mBackgroundPosition.top + mIconOffsetY);

        LayoutParams bgLp = (LayoutParams) mBackgroundView.getLayoutParams();
        bgLp.leftMargin = 0;
        bgLp.topMargin = 0;
        bgLp.width = (int) mBackgroundPosition.width();
        bgLp.height = (int) mBackgroundPosition.height();
        mBackgroundView.setLayoutParams(bgLp);

        if (mForegroundOverlayView != null) {
            // Moves the background's top-left to the origin, scales by target width over
            // background width, then moves to the target. E.g. offset (10, 20), widget at (0, 0),
            // background 200 wide, target left 50, top 100, width 100: scale 0.5, and (10, 20)
            // lands at (50, 100 + mIconOffsetY).
            sTmpMatrix.reset();
            float scale = mBackgroundPosition.width() / mAppWidgetBackgroundView.getWidth();
            sTmpMatrix.setTranslate(
                    -mBackgroundOffset.left - mAppWidgetView.getLeft(),
                    -mBackgroundOffset.top - mAppWidgetView.getTop());
            sTmpMatrix.postScale(scale, scale);
            sTmpMatrix.postTranslate(mBackgroundPosition.left,
                    mBackgroundPosition.top + mIconOffsetY);
            mForegroundOverlayView.setMatrix(sTmpMatrix);
        }
    }

    /**
     * Reset the un-persisted states.
     */
    private void recycle() {
        // Dropping the listener stops a late touch from calling fastFinish, and a null
        // mForegroundOverlayView marks the view uninitialized again.
        mIconOffsetY = 0;
        mEndRunnable = null;
        mFastFinishRunnable = null;
        mOnTargetChangeRunnable = null;
        mBackgroundPosition = null;
        mListenerView.setListener(null);

        mAppWidgetView = null;
        mForegroundOverlayView = null;
        mAppWidgetBackgroundView = null;
        mBackgroundView.recycle();
    }

    /** API to do a fast finish of this view */
    public void fastFinish() {
        if (isUninitialized()) {
            return;
        }
        // Runs the caller's fast-finish hook first. Here and in onAnimationEnd, the end runnable
        // is taken and cleared before it runs, so finish runs at most once per init.
        if (mFastFinishRunnable != null) {
            mFastFinishRunnable.run();
        }
        Runnable endRunnable = mEndRunnable;
        mEndRunnable = null;
        if (endRunnable != null) {
            endRunnable.run();
        }
    }

    public float getInitialCornerRadius() {
        return mBackgroundView.getMaximumRadius();
    }

    public void onAnimationStart(Animator animator) {}

    public void onAnimationEnd(Animator animator) {
        Runnable endRunnable = mEndRunnable;
        mEndRunnable = null;
        if (endRunnable != null) {
            endRunnable.run();
        }
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        // While attached, every layout pass of the tree repositions the ghost and background and
        // fires the target-change runnable; the listener is removed again on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow(){
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (isUninitialized()) {
            return;
        }
        positionViews();
        if (mOnTargetChangeRunnable != null) {
            mOnTargetChangeRunnable.run();
        }
    }

    /**
     * Sets the runnable to run when a fast finish is called;
     */
    public void setFastFinishRunnable(Runnable fastFinishRunnable) {
        mFastFinishRunnable = fastFinishRunnable;
    }

    public void setOnTargetChangeListener(Runnable t) {
        mOnTargetChangeRunnable = t;
    }

    /** Sets the y offset the icon should overlap the appwidget. */
    public void setPositionOffsetY(float offset) {
        // Applied at once through onGlobalLayout, which also fires the target-change runnable; the
        // iconOffsetY given to getFloatingWidgetView reaches only the background view, not this
        // field.
        mIconOffsetY = offset;
        onGlobalLayout();
    }

    /**
     * Updates the position and alpha of background view and app target based on corner radius
     * and alpha values.
     */
    public void update(RectF updatedRegionToDraw, float alpha, float newPropertyValue,
            float fallbackRadius, float inputAlpha) {
        // Skipped when uninitialized or translucent. alpha fades this whole view, inputAlpha and
        // fallbackRadius go to the background, and newPropertyValue becomes the widget's alpha.
        // The new rect is stored as given before repositioning.
        if (isUninitialized() || mAppTargetIsTranslucent) {
            return;
        }
        setAlpha(alpha);
        mBackgroundView.update(inputAlpha, fallbackRadius);
        mAppWidgetView.setAlpha(newPropertyValue);
        mBackgroundPosition = updatedRegionToDraw;
        positionViews();
    }
}
