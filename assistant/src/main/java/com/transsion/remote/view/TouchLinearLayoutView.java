/*
 * LinearLayout usable in RemoteViews that relays touch to a child picked by setTransmissionView.
 * While that child is a RemoteRecyclerviewGroup reporting a scrolling child, it stops the parent
 * intercepting, and on Q and later it forwards every event to dispatchRvScroll. Touches nothing
 * else handled go to transmissionView. Detaching clears both references until setTransmissionView
 * runs again.
 */
package com.transsion.remote.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.transsion.remote.RemoteRecyclerviewGroup;
import com.transsion.remote.utils.KolunRemoteLog;

@RemoteViews.RemoteView
public class TouchLinearLayoutView extends LinearLayout {

    public final static String TAG = "TouchLinearLayoutView";

    public TouchLinearLayoutView(Context context) {
        super(context);
    }

    public TouchLinearLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RemoteRecyclerviewGroup mRemoteRecyclerviewGroup;
    public ViewGroup transmissionView;
    /**
     * Only logged; no decision reads it.
     */
    private boolean isScrolling = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRemoteRecyclerviewGroup != null) {
            int action = ev.getAction();
            // getAction() keeps pointer-index bits, so pointer down and up events, like UP and
            // CANCEL, fall to the else branch and re-allow interception.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                if (mRemoteRecyclerviewGroup.isChildScrolling()) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    isScrolling = true;
                }
            } else {
                KolunRemoteLog.i(TAG,"dispatchTouchEvent: " + isScrolling);
                getParent().requestDisallowInterceptTouchEvent(false);
                isScrolling = false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mRemoteRecyclerviewGroup.dispatchRvScroll(ev);
            }
        }

        // Returns true whatever super returns, so this view keeps receiving the gesture even when
        // no child took the DOWN.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (transmissionView == null) {
            return super.onTouchEvent(ev);
        }
        // Returns false regardless of what the forwarded view does with the event.
        transmissionView.onTouchEvent(ev);
        return false;
    }


    @RemotableViewMethod
    public void setTransmissionView(int viewId) {
        // A view that is not a ViewGroup throws ClassCastException here; an id not found sets
        // transmissionView to null. A non-RemoteRecyclerviewGroup target keeps the previous
        // mRemoteRecyclerviewGroup.
        ViewGroup view = (ViewGroup) (findViewById(viewId));
        transmissionView = view;
        if (mRemoteRecyclerviewGroup == view) {
            return;
        }
        if (view instanceof RemoteRecyclerviewGroup) {
            mRemoteRecyclerviewGroup = (RemoteRecyclerviewGroup) view;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KolunRemoteLog.d(TAG,"onDetachedFromWindow" + System.identityHashCode(this));
        transmissionView = null;
        mRemoteRecyclerviewGroup = null;
    }
}
