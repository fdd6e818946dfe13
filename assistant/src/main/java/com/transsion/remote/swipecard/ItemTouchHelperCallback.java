/*
 * Drives swipes on the card stack. Swiping is allowed in all four directions with no drag, and
 * each gesture is locked to one axis by the first frame whose horizontal and vertical offsets
 * differ. A swiped card is reported to the adapter as a move to index 0. The axis lock is cleared
 * by a main-thread callback 300 ms after the last draw.
 */
package com.transsion.remote.swipecard;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final AdapterInterface mAdapter;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public Handler handler = new Handler(Looper.getMainLooper());
    private volatile int orientation = -1;
    private final Runnable orientationRun = () -> orientation = -1;

    public ItemTouchHelperCallback(AdapterInterface adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // ACTION_STATE_IDLE is 0, so no drag direction is enabled.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    /**
     * recyclerview swiped Threshold
     */
    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A locked horizontal swipe needs 80% of the card's width; vertical or undecided gestures
        // need half.
        if (orientation == HORIZONTAL) {
            return 0.8f;
        }
        return 0.5f;
    }

    /**
     * recyclerview move callback, moving is not supported
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        //swiped percent
        float swipePercent = (float) Math.hypot(dX, dY) / (recyclerView.getWidth() / 2f);
        if (swipePercent > 1) swipePercent = 1;
        int itemCount = recyclerView.getChildCount();
        int max = 3;

        // With three children, child 0 (the back card) stays at 2 px, child 1 rises from 2 px to 0
        // as the swipe completes, and child 2, the dragged front card, is untouched.
        for (int position = 0; position < itemCount; position++) {
            View view = recyclerView.getChildAt(position);
            int level = max - position - 1;
            if (level == 2) {
                level--;
                view.setTranslationY(level * 2.0f);
            } else if (level > 0) {
                view.setTranslationY(level * 2.0f - swipePercent * 2.0f);
            }
        }
        if (orientation == -1) {
            float xy = Math.abs(dX) - Math.abs(dY);
            if (xy == 0) {
                orientation = -1;
            } else {
                orientation = xy > 0 ? HORIZONTAL : VERTICAL;
            }
        } else {
            // Once locked, each frame pushes the reset back, so the lock ends 300 ms after the
            // last draw; a first frame with dX -10 and dY 4 would lock horizontal.
            handler.removeCallbacks(orientationRun);
        }
        handler.postDelayed(orientationRun, 300);
        // An undecided gesture falls to the vertical branch.
        if (orientation == HORIZONTAL) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, 0f, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, 0f, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * callback for swiped successful
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getLayoutPosition();
        //refresh adapter data
        mAdapter.adapterNotifyItemMoved(position, 0);
    }

    public interface AdapterInterface {
        void adapterNotifyItemRemoved(int position);
        void adapterNotifyDataSetChanged();
        void adapterNotifyItemMoved(int fromPosition, int toPosition);
    }
}
