/*
 * Lets views follow the soft keyboard as it animates. Each binding turns off system-window fitting
 * and attaches a RootViewDeferringInsetsCallback to a root view as both insets listener and
 * animation callback. It then gives each deferred view its own
 * TranslateDeferringInsetsAnimationCallback with the same type masks.
 */
package com.transsion.widgetslib.view.followsoft;

import android.view.View;
import android.view.Window;

import unnamed.WindowInsetsCompat;
import unnamed.ViewCompat;
import unnamed.WindowCompat;

public class InsetsAnimationHelper {

    public static void bindAnimationWithSoftInput(Window window,
                                                  View... deferredViews) {
        // Convenience overload that supplies WindowInsetsCompat.Type.g() as the persistent types.
        bindAnimationWithSoftInput(window, WindowInsetsCompat.Type.g(),
                deferredViews);
    }

    public static void bindAnimationWithSoftInput(Window window,
            int persistentInsetTypes,
            View... deferredViews) {

        // With fitting off, the window no longer pads for system bars, so the root callback below
        // must apply insets as padding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        RootViewDeferringInsetsCallback rootViewDeferringInsetsCallback =
                new RootViewDeferringInsetsCallback(persistentInsetTypes,
                        WindowInsetsCompat.Type.c());

        // Both registrations are needed: the listener sets padding, while the animation callback
        // flags deferral in onPrepare and re-dispatches the last insets in onEnd.
        ViewCompat.setWindowInsetsAnimationCallback(window.getDecorView(), rootViewDeferringInsetsCallback);
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), rootViewDeferringInsetsCallback);

        for (View view : deferredViews) {
            TranslateDeferringInsetsAnimationCallback translateDeferringInsetsAnimationCallback =
                    new TranslateDeferringInsetsAnimationCallback(view,
                            persistentInsetTypes,
                            WindowInsetsCompat.Type.c(),
                            1);
            ViewCompat.setWindowInsetsAnimationCallback(view, translateDeferringInsetsAnimationCallback);
        }
    }

    public static void bindAnimationWithSoftInputKeyboard(Window window, View rootView, View... deferredViews) {
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // The two-argument constructor leaves decorFitsSystemWindows false, so bottom padding is
        // always set to 0; it throws IllegalArgumentException if the two masks share a bit.
        RootViewDeferringInsetsCallback rootViewDeferringInsetsCallback = new RootViewDeferringInsetsCallback(
                WindowInsetsCompat.Type.h(),
                WindowInsetsCompat.Type.c());

        ViewCompat.setWindowInsetsAnimationCallback(rootView, rootViewDeferringInsetsCallback);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, rootViewDeferringInsetsCallback);

        for (View view : deferredViews) {
            TranslateDeferringInsetsAnimationCallback translateDeferringInsetsAnimationCallback = new TranslateDeferringInsetsAnimationCallback(
                    view,
                    WindowInsetsCompat.Type.h(),
                    WindowInsetsCompat.Type.c(),
                    1);
            ViewCompat.setWindowInsetsAnimationCallback(view, translateDeferringInsetsAnimationCallback);
        }
    }
}
