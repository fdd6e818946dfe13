package com.transsion.widgetslib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import unnamed.OverScrollHelper;
import unnamed.OverScrollUtils;

/**
 * A NestedScrollView that can bounce when pulled past its top or bottom.
 */
public class OverBoundNestedScrollView extends NestedScrollView {

    public OverBoundNestedScrollView(Context context) {
        super(context);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the bounce on and returns its helper, which reports the pull offset to a listener. */
    public OverScrollHelper setUpOverScroll() {
        return OverScrollUtils.setUpOverScroll(this, OverScrollHelper.ORIENTATION_VERTICAL, false);
    }
}
