/*
 * Adds pull-to-refresh to a RecyclerView by handing the work to a HeaderHelper, which every
 * constructor creates through initHeaderHelper. Touch events, overscroll distance, abort, text
 * colour, the refresh listener, header inflation and detach are all passed on to that helper. When
 * an adapter that implements IDampingAdapter is set, the adapter receives this view and run is
 * posted. The posted run then fits the grid or staggered layout around the adapter's header rows.
 */
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.transsion.widgetslib.view.OSLoadingView;
import com.transsion.widgetslib.view.damping.adapter.IDampingAdapter;

public class OSRefreshRecyclerView extends RecyclerView implements Runnable , OSRefreshLayout {
    private HeaderHelper mHeaderHelper;
    private IDampingAdapter mDampingAdapter;
    /**
     * The wrapper lookup that run installs on a GridLayoutManager, kept so that a later run can
     * tell its own wrapper apart.
     */
    private GridLayoutManager.c mHeaderSpanSizeLookup;
    /**
     * The lookup the current wrapper delegates to, so repeated runs wrap the same original and not
     * an earlier wrapper.
     */
    private GridLayoutManager.c mOriginalSpanSizeLookup;

    public OSRefreshRecyclerView(Context context) {
        super(context);
        initHeaderHelper();
    }

    public OSRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderHelper();
    }


    public OSRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaderHelper();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The helper sees every event first, but only the super result decides whether the event
        // is consumed.
        mHeaderHelper.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void initHeaderHelper() {
        mHeaderHelper = new HeaderHelper(getContext());
        mHeaderHelper.setMinHeight(1); //设定出现刷新icon时的最小下拉距离
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHeaderHelper.onDetachedFromWindow();
    }

    @Override
    public void onOverScrollUpdated(float distance) {
        mHeaderHelper.onOverScrollUpdated(distance);
    }

    @Override
    public void abortRefreshing() {
        mHeaderHelper.abortRefreshing();
    }

    @Override
    public void setTextColor(int textColor) {
        mHeaderHelper.setTextColor(textColor);
    }

    @Override
    public void run() {
        final RecyclerView.g adapter = this.getAdapter();
        // Nothing is adjusted unless both a damping adapter and a plain adapter are present.
        if (mDampingAdapter != null && adapter != null) {
            o layoutManager = this.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager manager = (GridLayoutManager) layoutManager;
                final int spanCount = manager.X2();
                final GridLayoutManager.c currentLookup = manager.b3();
                // Reusing the saved original stops wrappers from nesting. With a header count of
                // 1, position 5 reaches the original lookup as 4, whereas a nested wrapper would
                // subtract again and pass 3.
                final GridLayoutManager.c spanSizeLookup = currentLookup == mHeaderSpanSizeLookup && currentLookup != null
                        ? mOriginalSpanSizeLookup : currentLookup;
                mOriginalSpanSizeLookup = spanSizeLookup;
                // Positions are shifted by the header count so the original lookup sees data
                // positions, not positions that include headers.
                mHeaderSpanSizeLookup = new GridLayoutManager.c() {
                    @Override
                    public int getSpanSize(int position) {
                        // view type 145 is the refresh header, which spans the whole row
                        return adapter.getItemViewType(position) == 145 ? spanCount : spanSizeLookup.getSpanSize(position - mDampingAdapter.getHeaderCount());
                    }
                };
                manager.g3(mHeaderSpanSizeLookup);
            }
            //for StaggeredGridLayoutManager which supports span header to solve the problem of header drawing to left/right
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Child indexes are bounded by the item count, not the child count, and getChildAt
                // returns null past the attached children, which the null check skips.
                for (int i = 0, size = adapter.getItemCount(); i < size; i++) {
                    View child = getChildAt(i);
                    // Only the helper's header view gets its layout params changed.
                    if (mHeaderHelper != null && child != null && child == mHeaderHelper.getLayoutHeader()) {
                        StaggeredGridLayoutManager.c p = (StaggeredGridLayoutManager.c) child.getLayoutParams();
                        if (p != null) {
                            p.g(true);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onFinishHeaderInflate(View headerView) {
        mHeaderHelper.onFinishHeaderInflate(headerView);
    }

    @Override
    public void setOnRefreshListener(OSDampingLayout.OnRefreshListener l) {
        mHeaderHelper.setOnRefreshListener(l);
    }

    @Override
    public void setAdapter(g adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof IDampingAdapter) {
            mDampingAdapter = (IDampingAdapter) adapter;
            mDampingAdapter.setRefreshLayout(this);
            // Because the layout manager is checked when run executes, a manager set after this
            // call but before the posted run still gets adjusted.
            this.post(this);
        }
    }

    @Override
    public HeaderHelper getHeaderHelper() {
        return mHeaderHelper;
    }

    @Override
    public OSLoadingView getLoadingView() {
        return mHeaderHelper.getLoadingView();
    }

    @Override
    public boolean isRefreshing() {
        return this.mHeaderHelper.isRefreshing();
    }
}
