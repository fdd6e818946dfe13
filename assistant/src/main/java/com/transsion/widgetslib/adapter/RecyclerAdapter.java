/*
 * Base adapter that binds rows from a list and lets each row forward clicks to an
 * AdapterView-style item click listener. The final onBindViewHolder stores the adapter on each
 * holder before calling the subclass's three-argument bind, and the holder's click handler reads
 * the listener back through that reference.
 */
package com.transsion.widgetslib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, whose rows report clicks like a ListView's
 * AdapterView.OnItemClickListener.
 */
public abstract class RecyclerAdapter<T, H extends RecyclerAdapter.Holder> extends RecyclerView.Adapter<H> {

    protected final List<T> mDataList;
    protected AdapterView.OnItemClickListener mOnItemClickListener;

    public RecyclerAdapter(List<T> dataList) {
        // The caller's list is kept, not copied, so changes to it show on screen only after the
        // matching notify call.
        mDataList = dataList != null ? dataList : new ArrayList<>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public final void onBindViewHolder(H holder, int position) {
        // Without this the holder's click handler finds no adapter and drops every click.
        holder.mAdapter = this;
        onBindViewHolder(holder, position, mDataList.get(position));
    }

    public abstract void onBindViewHolder(H holder, int position, T item);

    public static class Holder extends RecyclerView.ViewHolder {
        RecyclerAdapter<?, ?> mAdapter;

        public Holder(ViewGroup parent, int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        /**
         * With true, a click on the row goes to the adapter's item click listener with the row's position.
         */
        public void setRowClickable(boolean clickable) {
            if (!clickable) {
                itemView.setOnClickListener(null);
                return;
            }
            itemView.setOnClickListener(this::onRowClicked);
        }

        private void onRowClicked(View view) {
            int position = getAdapterPosition();
            // NO_POSITION covers a row that was removed or is waiting for layout; the parent
            // argument is null because there is no AdapterView.
            if (mAdapter != null && mAdapter.mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mAdapter.mOnItemClickListener.onItemClick(null, view, position, getItemId());
            }
        }
    }
}
