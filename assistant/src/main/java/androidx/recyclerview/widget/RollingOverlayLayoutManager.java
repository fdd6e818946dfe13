/*
 * Lays out children with the looping linear layout manager, and on vertical scrolls replaces the
 * plain child shift with a folding effect. Children are walked from the last one. Those up to the
 * first child whose new top lies inside the view height move by the scroll amount. Earlier
 * children are pushed up, shrunk and faded by transformChild. A full layout clears every scale and
 * alpha. getLegalSnapOffset and its helpers pick a snap distance from the child that crosses the
 * start edge.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.transsion.remote.utils.KolunRemoteLog;

import android.view.animation.PathInterpolator;

/**
 * Rolling Overlay LayoutManager: 滑动产生的折叠效果
 */
public class RollingOverlayLayoutManager extends LoopLinearLayoutManager {

    /**
     * Lowest scale and alpha a child approaches while folding; transformChild blends from 1.0
     * toward them.
     */
    public final float scaleRatio;
    public final float alphaRatio;
    public PathInterpolator interpolator;

    public RollingOverlayLayoutManager(Context context, int orientation, RecyclerView recyclerView,
                                       boolean reverseOrder) {
        super(context, orientation, reverseOrder);

        scaleRatio = 0.75f;
        alphaRatio = 0.2f;
        interpolator = new PathInterpolator(0.61f, 0.15f, 0.85f, 1.0f);
        attachRecyclerView(recyclerView);
    }

    @Override
    public void layoutDecoratedWithMargins(@NonNull View child, int left, int top, int right, int bottom) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void offsetChildrenVertical(@Px int dy) {
        // Scroll shifts arrive here in place of the plain offset, so each step rebuilds the fold.
        applyRollingOffset(dy);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Base layout gives plain positions, so fold transforms are cleared to match; an
            // IndexOutOfBoundsException is printed and swallowed.
            super.onLayoutChildren(recycler, state);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.setScaleX(1.0f);
                child.setScaleY(1.0f);
                child.setAlpha(1.0f);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    public final void transformChild(View child, int start, int extendSize) {
        // Negative start counts as 0. A start beyond extendSize moves the child 2 × extendSize up,
        // out of sight, without scaling.
        start = start < 0 ? 0 : start;
        if (start > extendSize) {
            child.offsetTopAndBottom(-2 * extendSize);
            return;
        }
        // delta ：改变量
        float delta = (1.0f - interpolator.getInterpolation((start + 0f) /
                (extendSize + 0f))) * extendSize;
        // Puts the child's decorated end at delta; since the curve maps 0 to 0 and 1 to 1, start 0
        // ends it at extendSize and start extendSize ends it at 0.
        child.offsetTopAndBottom((int) (delta - mOrientationHelper.getDecoratedEnd(child)));
        float fraction = (start + 0f) / extendSize;
        // With start 500 and extendSize 1000 the remaining part is 0.5, giving alpha 0.5 × 0.8 +
        // 0.2 = 0.6 and scale 0.5 × 0.25 + 0.75 = 0.875 about a pivot at extendSize.
        if (fraction > 0.01f && fraction < 1.0f) {
            // from here on fraction holds the remaining part
            fraction = 1.0f - fraction;
            child.setAlpha(fraction * 1.0f - fraction * alphaRatio + alphaRatio);
            float scale = fraction * 1.0f - fraction * scaleRatio + scaleRatio;
            child.setPivotY(extendSize);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        // Reached only when start equals extendSize, since an inverted fraction is always below
        // 0.99; a start under 1% keeps earlier alpha and scale.
        if (fraction >= 0.99f) {
            resetChild(child);
        }
    }


    @Override
    public boolean canScrollHorizontally() {
        // Reports horizontal scrolling as possible only for a horizontal orientation.
        return super.canScrollHorizontally();
    }

    /**
     * When the target is the first child, returns the start offset of the last partially visible
     * child instead of the given offset.
     */
    public int getLegalSnapOffset(int targetPos, int initOffset) {
        // Returns initOffset unchanged unless the target is child 0 and a different,
        // partially visible child is found from the end.
        int childCount = getChildCount();
        View targetView = findViewByPosition(targetPos);
        KolunRemoteLog.d("RollingOverlayLayoutManager", "getLegalSnapOffset targetPosition" + targetPos);
        if (isBottomView(targetView, childCount)) {
            KolunRemoteLog.d("RollingOverlayLayoutManager", "isBottomView !!!");
            View controlView = findVisibleChildBefore(childCount);
            if (controlView != null && controlView != targetView) {
                // Negative, as the child starts before the padding: padding 0 and a start of -120
                // give -120.
                return mOrientationHelper.getDecoratedStart(controlView) - mOrientationHelper.getStartAfterPadding();
            } else {
                KolunRemoteLog.d("RollingOverlayLayoutManager", "getLegalSnapOffset err!!! offset:" + initOffset);
                return initOffset;
            }
        } else {
            KolunRemoteLog.d("RollingOverlayLayoutManager", "isTopView !!!");
        }
        return initOffset;
    }

    @Nullable
    public final View findVisibleChildBefore(int childCount) {
        View controlView = null;
        final int cutThreshold = mOrientationHelper.getStartAfterPadding();
        for (int i = childCount - 1;
             i >= 0; i--) {
            View child = getChildAt(i);
            if (isPartiallyVisible(child, cutThreshold)) {
                controlView = child;
                break;
            }
        }
        return controlView;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        try {
            super.scrollToPosition(position);
        } catch (IndexOutOfBoundsException e) {
            KolunRemoteLog.e("RollingOverlayLayoutManager", "scrollToPosition err:", e);
        }
    }

    public final void attachRecyclerView(RecyclerView recyclerView) {
    }

    public final boolean isBottomView(View targetView, int childCount) {
        // True only for an attached target that is the first attached child while another child
        // exists.
        return targetView != null && childCount > 1 && targetView == getChildAt(0);
    }

    public final boolean isPartiallyVisible(View targetView, int cutThreshold) {
        int cutBegin = mOrientationHelper.getDecoratedStart(targetView);
        int cutEnd = mOrientationHelper.getDecoratedEnd(targetView);
        return cutBegin < cutThreshold && cutEnd > cutThreshold;
    }

    /**
     * Moved children are reset, then shifted by dy or pinned to top 0 if they would pass the top.
     * Example with height 1000 and dy -100: a child at 1200 moves to 1100. A child at 300 moves to
     * 200 and, being inside the height, sets delta 800. The next child folds at 800, and the one
     * after gets 1800 and goes off-screen.
     */
    public void applyRollingOffset(int dyUnconsumed) {
        int childCount = getChildCount();
        int extendSize = getHeight();
        boolean needTransform = true;
        int delta = 0;
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (needTransform) {
                resetChild(child);
                int top = mOrientationHelper.getDecoratedStart(child);
                int newTop = top + dyUnconsumed;
                if (newTop < extendSize) {
                    needTransform = false;
                    delta = extendSize - newTop;
                }
                if (newTop < 0) { // parent top
                    mOrientationHelper.offsetChild(child, -top);
                } else {
                    mOrientationHelper.offsetChild(child, dyUnconsumed);
                }
            } else {
                // translate & extend&alpha
                transformChild(child, delta, extendSize);
                delta += extendSize;
            }
        }
    }

    public final void resetChild(View child) {
        if (child == null) {
            return;
        }
        resetViewTransform(child);
    }

    public final void resetViewTransform(View v) {
        v.setAlpha(1.0f);
        v.setScaleX(1.0f);
        v.setScaleY(1.0f);
    }
}
