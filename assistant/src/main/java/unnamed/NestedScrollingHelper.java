/*
 * Records at most one nested-scrolling parent for each input type: 0 for touch and 1 for
 * non-touch. startNestedScroll finds that parent by walking up from the view to the first ancestor
 * that accepts. The dispatch methods forward scroll and fling deltas to the recorded parent
 * through ViewParentCompat. They also report how far the view moved in its window while the parent
 * handled the event. stopNestedScroll notifies the parent and forgets it. Each dispatch does
 * nothing and returns false unless scrolling is enabled and a parent is recorded for that type.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

/**
 * Dispatches nested scrolling events from a view to its nested scrolling parents.
 */
public class NestedScrollingHelper {
    public ViewParent nonTouchParent;
    public boolean nestedScrollingEnabled;
    public ViewParent touchParent;
    /**
     * A shared scratch pair, created on first use. It stands in for a consumed array when the
     * caller passes none, and it is overwritten on every such call.
     */
    public int[] windowOffset;

    public final View view;

    public NestedScrollingHelper(View view) {
        this.view = view;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Flings always go to the touch parent (type 0), whatever type started the scroll.
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParent(0);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, this.view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParent(0);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, this.view, velocityX, velocityY);
            }
        }
        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // Reset to false below when the parent consumed nothing in either axis.
        boolean consumedAny = true;
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParent(type);
            if (parent == null) {
                return false;
            }
            // A zero delta in both axes never reaches the parent. Only the window offset is
            // zeroed, and the call returns false.
            if ((dx != 0) || (dy != 0)) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    // The location before the call is stored so the change after the parent acts
                    // can be reported. For example, y 300 before and 280 after gives
                    // offsetInWindow[1] = -20.
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                if (consumed == null) {
                    // The parent still needs an array to write into. With the scratch array, the
                    // caller sees the result only through the return value.
                    consumed = getWindowOffset();
                }
                // Zeroed before the call, so the return value reflects only what this parent
                // consumed.
                consumed[0] = 0;
                consumed[1] = 0;

                ViewParentCompat.onNestedPreScroll(parent, this.view, dx, dy, consumed, type);

                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                if ((consumed[0] == 0) && (consumed[1] == 0)) {
                    consumedAny = false;
                }
                return consumedAny;
            }

            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }

        return false;
    }

    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        // Same dispatch as the other overloads, but the boolean result is discarded.
        dispatchNestedScroll2(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScroll2(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, null);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return dispatchNestedScroll2(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, null);
    }

    public final boolean dispatchNestedScroll2(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParent(type);
            if (parent == null) {
                return false;
            }

            // Unlike pre-scroll, this returns true for any non-zero delta with a parent present,
            // whether or not the parent consumed anything.
            if ((dxConsumed != 0) || (dyConsumed != 0) || (dxUnconsumed != 0) || (dyUnconsumed != 0)) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // Only the scratch array is zeroed. A caller-supplied consumed array is passed to
                // the parent as it is.
                if (consumed == null) {
                    consumed = getWindowOffset();
                    consumed[0] = 0;
                    consumed[1] = 0;
                }

                ViewParentCompat.onNestedScroll(parent, this.view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);

                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public final ViewParent getNestedScrollingParent(int type) {
        // Types other than 0 and 1 have no parent, so every dispatch for them returns false.
        switch (type) {
            case 1: // non-touch
                return this.nonTouchParent;
            case 0: // touch
                return this.touchParent;
            default:
                return null;
        }
    }

    public final int[] getWindowOffset() {
        if (this.windowOffset == null) {
            this.windowOffset = new int[2];
        }
        return this.windowOffset;
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(0);
    }

    public boolean hasNestedScrollingParent(int type) {
        return getNestedScrollingParent(type) != null;
    }

    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingEnabled;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // While scrolling is enabled, any call, even one passing true, first stops the view's
        // current nested scroll.
        if (this.nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(this.view);
        }
        this.nestedScrollingEnabled = enabled;
    }

    public final void setNestedScrollingParent(int type, ViewParent parent) {
        // Types other than 0 and 1 are ignored.
        switch (type) {
            case 1: // non-touch
                this.nonTouchParent = parent;
                break;
            case 0: // touch
                this.touchParent = parent;
                break;
        }
    }

    public boolean startNestedScroll(int axes) {
        return startNestedScroll(axes, 0);
    }

    public boolean startNestedScroll(int axes, int type) {
        ViewParent parent = null;
        // If a parent is already recorded for this type, it returns true without searching again.
        if (hasNestedScrollingParent(type)) {
            return true;
        }

        if (isNestedScrollingEnabled()) {
            parent = this.view.getParent();
            View child = this.view;
            while (parent != null) {
                // child is the direct child of parent along the chain and advances only past View
                // parents. The first ancestor that accepts is recorded and then told the scroll
                // was accepted.
                if (ViewParentCompat.onStartNestedScroll(parent, child, this.view, axes, type)) {
                    setNestedScrollingParent(type, parent);
                    ViewParentCompat.onNestedScrollAccepted(parent, child, this.view, axes, type);
                    return true;
                }
                if ((parent instanceof View)) {
                    child = (View) parent;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    public void stopNestedScroll() {
        stopNestedScroll(0);
    }

    public void stopNestedScroll(int type) {
        ViewParent parent = getNestedScrollingParent(type);
        if (parent != null) {
            // The parent is notified before it is cleared. With no recorded parent, this does
            // nothing.
            ViewParentCompat.onStopNestedScroll(parent, this.view, type);
            setNestedScrollingParent(type, null);
        }
    }

}
