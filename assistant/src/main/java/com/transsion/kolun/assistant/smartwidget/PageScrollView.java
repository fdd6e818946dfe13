package com.transsion.kolun.assistant.smartwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener when the finger leaves the screen, so a paused banner can
 * start rotating again.
 */
public class PageScrollView extends ScrollView {

    public interface OnTouchUp {
        void onTouchUp();
    }

    private OnTouchUp mOnTouchUp;

    public PageScrollView(Context context) {
        super(context);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchUp(OnTouchUp onTouchUp) {
        mOnTouchUp = onTouchUp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mOnTouchUp != null) {
            mOnTouchUp.onTouchUp();
        }
        return super.dispatchTouchEvent(ev);
    }
}
