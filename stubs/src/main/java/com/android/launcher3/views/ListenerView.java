/*
 * Stand-in for the launcher's touch catcher (com.android.launcher3.views.ListenerView): a view
 * that runs its listener when touched or detached.
 */
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ListenerView extends View {

    private Runnable mListener;

    public ListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Runnable listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.run();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null) {
            mListener.run();
        }
    }
}
