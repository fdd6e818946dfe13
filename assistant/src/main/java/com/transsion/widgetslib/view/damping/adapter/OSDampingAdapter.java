/*
 * Base RecyclerView adapter that reserves one leading header row for pull-to-refresh: it inflates
 * the header layout, passes the inflated view to the attached OSRefreshLayout, and treats
 * positions below the header count as header rows.
 */
package com.transsion.widgetslib.view.damping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.damping.OSRefreshLayout;

public abstract class OSDampingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements IDampingAdapter {

    private OSRefreshLayout mRefreshLayout;

    public RecyclerView.ViewHolder getHeaderHolder(ViewGroup parent) {
        int layoutId = R.layout.os_damping_layout_title2;
        View pullView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        // The refresh layout is optional; if setRefreshLayout has not run yet, the header is still
        // built but the layout is never told about it.
        if (mRefreshLayout != null) {
            mRefreshLayout.onFinishHeaderInflate(pullView);
        }
        return new HeaderHolder(pullView);
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // With one header, only position 0 matches.
        return position < getHeaderCount();
    }

    @Override
    public void setRefreshLayout(OSRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    @Override
    public OSRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public static final class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View view) {
            super(view);
        }
    }
}
