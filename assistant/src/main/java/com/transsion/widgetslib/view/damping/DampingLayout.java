package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical scrolling container for a dialog's message, so that a long message scrolls inside the dialog.
 */
public class DampingLayout extends ScrollView {

    public DampingLayout(Context context) {
        super(context);
    }

    public DampingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DampingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
