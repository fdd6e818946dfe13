package com.transsion.widgetslib.view.interpolators;

import android.view.animation.PathInterpolator;

/**
 * The library's "sharp" easing curve: a quick start that settles gently.
 */
public class OSSharpCurveInterpolator extends PathInterpolator {

    public OSSharpCurveInterpolator() {
        super(0.33f, 0f, 0.1f, 1f);
    }
}
