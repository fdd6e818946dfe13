package com.transsion.widgetslib.view.followsoft;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import unnamed.WindowInsetsAnimationCompat;
import unnamed.WindowInsetsCompat;
import unnamed.ViewCompat;
import unnamed.Insets;
import unnamed.OnApplyWindowInsetsListener;

/**
 * Applies insets as padding to the view it is attached to. While an animation of a deferred type
 * runs, only persistent types are applied. The full set is applied again when that animation ends.
 */
public class RootViewDeferringInsetsCallback extends WindowInsetsAnimationCompat.Callback implements OnApplyWindowInsetsListener {
    private int persistentInsetTypes;
    private int deferredInsetTypes;
    private boolean decorFitsSystemWindows;

    // 添加oobe的判断条件
    private boolean isInOOBE = false;
    private View view = null;
    private WindowInsetsCompat lastWindowInsets = null;

    // We'll keep track of if we've deferred any insets, so that we know to apply them once the
    // WindowInsetsAnimations have finished.
    private boolean deferredInsets = false;

    /**
     * @param persistentInsetTypes the WindowInsets types which do not need to be animated
     * @param deferredInsetTypes   the WindowInsets types which need to be animated, will be
     *                             deferred from being applied
     * @param decorFitsSystemWindows true if the window is fitting system windows, which will
     *                             determine to account for the bottom system bar height
     */
    public RootViewDeferringInsetsCallback(int persistentInsetTypes, int deferredInsetTypes, boolean decorFitsSystemWindows) {
        super(1);
        this.persistentInsetTypes = persistentInsetTypes;
        this.deferredInsetTypes = deferredInsetTypes;
        this.decorFitsSystemWindows = decorFitsSystemWindows;

        // Type masks are bit flags, so any shared bit is rejected. For example, 8 with 8|1 throws.
        if ((persistentInsetTypes & deferredInsetTypes) != 0) {
            throw new IllegalArgumentException("persistentInsetTypes and deferredInsetTypes can"
                    + " not contain any of "
                    + " same WindowInsetsCompat.Type values");
        }
    }

    /**
     * @param isOOBE whether the device is in oobe
     *
     * @param persistentInsetTypes the WindowInsets types which do not need to be animated
     * @param deferredInsetTypes   the WindowInsets types which need to be animated, will be
     *                             deferred from being applied
     * @param decorFitsSystemWindows true if the window is fitting system windows, which will
     *                             determine to account for the bottom system bar height
     */
    public RootViewDeferringInsetsCallback(boolean isOOBE, int persistentInsetTypes, int deferredInsetTypes, boolean decorFitsSystemWindows) {
        super(1);
        this.isInOOBE = isOOBE;
        this.persistentInsetTypes = persistentInsetTypes;
        this.deferredInsetTypes = deferredInsetTypes;
        this.decorFitsSystemWindows = decorFitsSystemWindows;


        if ((persistentInsetTypes & deferredInsetTypes) != 0) {
            throw new IllegalArgumentException("persistentInsetTypes and deferredInsetTypes can"
                    + " not contain any of "
                    + " same WindowInsetsCompat.Type values");
        }
    }

    /**
     * isInOOBE and decorFitsSystemWindows stay false, so the applied bottom padding is always 0.
     */
    public RootViewDeferringInsetsCallback(int persistentInsetTypes, int deferredInsetTypes) {
        super(1);
        this.persistentInsetTypes = persistentInsetTypes;
        this.deferredInsetTypes = deferredInsetTypes;

        if ((persistentInsetTypes & deferredInsetTypes) != 0) {
            throw new IllegalArgumentException("persistentInsetTypes and deferredInsetTypes can"
                    + " not contain any of "
                    + " same WindowInsetsCompat.Type values");
        }
    }


    /**
     * Uses the system display metrics, not the view's context. At density 2.75, 48 dp gives 132
     * px, truncated toward zero.
     */
    public static int dp2px(int value) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
    }

    //获取底部导航栏高度
    public static int getNavigationBarHeight(Resources resources) {
        // getIdentifier returns 0 when the name is missing, and getDimensionPixelSize(0) then
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen",
                "android");

        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Keep track of the last seen WindowInsetsCompat and view for later use
        view = v;
        // Cached so that onEnd can dispatch them again after a deferred animation.
        lastWindowInsets = insets;

        Insets types = insets.f(deferredInsets
                        // If our views are currently receiving WindowInsetsAnimations, we can just
                        // apply the persistent types, as we'll be manually animating the deferred
                        // types
                        ? persistentInsetTypes
                        // Otherwise we apply the types which we want to defer initially too
                        : persistentInsetTypes | deferredInsetTypes);


        // Padding changes only while the bottom value is at most 48 dp. A larger bottom value
        // leaves the previous padding in place.
        if (!isInOOBE && types.d <= dp2px(48)) {
            // Apply whichever insets are returned using this helper
            if (decorFitsSystemWindows) {
                view.setPadding(types.a_4, types.b, types.c, types.d);
            } else {
                view.setPadding(types.a_4, types.b, types.c, 0);
            }
        }

        // In OOBE the 48 dp check is bypassed, and the bottom padding comes from the navigation
        // bar height instead of the insets.
        if (isInOOBE) {
            v.setPadding(types.a_4, types.b, types.c, getNavigationBarHeight(v.getResources()));
        }

        return WindowInsetsCompat.b;
    }

    @Override
    public void onPrepare(WindowInsetsAnimationCompat animation) {
        // Only animations that touch a deferred type switch to persistent-only padding.
        if ((animation.b() & deferredInsetTypes) != 0) {
            deferredInsets = true;
        }
    }

    @Override
    public WindowInsetsCompat onProgress(
            WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        return insets;
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        // The flag must be cleared first. While it is true, onApplyWindowInsets applies only the
        // persistent types.
        if (deferredInsets && (animation.b() & deferredInsetTypes) != 0) {
            deferredInsets = false;

            // If no insets arrived before the animation ended, nothing is dispatched again.
            if (lastWindowInsets != null && view != null) {
                ViewCompat.f(view, lastWindowInsets);
            }
        }
    }
}
