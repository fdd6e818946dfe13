package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a scrolling list and shows the list's scrollbar while the list is pulled past its ends.
 */
public class OSScrollbarLayout extends FrameLayout {

    private View mOverScrollView;
    private float mOverScrollOffset;

    public OSScrollbarLayout(Context context) {
        super(context);
    }

    public OSScrollbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollView(View view) {
        mOverScrollView = view;
        view.setVerticalScrollBarEnabled(true);
    }

    public float getOverScrollOffset() {
        return mOverScrollOffset;
    }

    public void onOverScrollUpdated(float offset) {
        mOverScrollOffset = offset;
        if (mOverScrollView != null) {
            // The scrollbar stays shown while the list is pulled and fades again once it is back in place.
            mOverScrollView.setScrollbarFadingEnabled(offset == 0);
        }
    }
}
