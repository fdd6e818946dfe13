/*
 * Builds RecyclerView adapters for remote widgets and caches one per widget id in a static map of
 * soft references, so repeated requests reuse an adapter until the garbage collector clears it.
 * Each adapter takes its item count and bound content from a RemotePageLoader and renders every
 * position into a fresh RemoteGroupView. updateAdapter installs the adapter together with its item
 * animator on a RecyclerView, applies a maxSize cap, and enables venus only when a different
 * adapter was installed.
 */
package com.transsion.remote.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.remote.render.RemotePageLoader;
import com.transsion.remote.render.WidgetRenderInfo;
import com.transsion.remote.utils.KolunRemoteLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class RemoteHolderV2Adapter {

    private static final String TAG = "RemoteHolderV2Adapter";
    /**
     * Keyed by widget id only; a cleared reference stays in the map until the same id is requested
     * again and overwritten.
     */
    private static final Map<Integer, SoftReference<RemoteAdapter>> ADAPTER_CACHE = new HashMap<>();

    public static class AdapterViewHolder extends RecyclerView.ViewHolder {
        public RemoteGroupView viewGroup;

        public AdapterViewHolder(@NonNull RemoteGroupView itemView) {
            super(itemView);
            this.viewGroup = itemView;
        }
    }

    public static class RemoteAdapter extends RecyclerView.Adapter<AdapterViewHolder> {

        private RemotePageLoader mLoader;
        private final RemoteAdapterItemAnimator mItemAnimator;
        private boolean enableVenus;
        /**
         * Values of zero or below mean no cap; -1 is the uncapped default.
         */
        private int maxSize = -1;

        private RemoteAdapter(@NonNull RemotePageLoader loader, @NonNull RemoteAdapterItemAnimator itemAnimator) {
            mLoader = loader;
            mItemAnimator = itemAnimator;
        }

        private void setEnableVenus(boolean enableVenus) {
            this.enableVenus = enableVenus;
        }

        @Override
        public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
            try {
                // viewGroup is declared as RemoteGroupView, so this check only rules out null;
                // copying enableVenus on every bind is how setEnableVenus reaches views created
                // earlier.
                if (holder.viewGroup instanceof RemoteGroupView) {
                    holder.viewGroup.setEnableVenus(enableVenus);
                }
                mLoader.applyRemoteView(holder.viewGroup, position);
                holder.viewGroup.invalidate();
            } catch (Throwable t) {
                KolunRemoteLog.e(TAG, "onBindViewHolder err:", t);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is ignored; every holder is a new RemoteGroupView that fills the parent.
            RemoteGroupView remoteGroupView = new RemoteGroupView(parent.getContext());
            remoteGroupView.setEnableVenus(enableVenus);
            remoteGroupView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            KolunRemoteLog.d(TAG, "onCreateViewHolder...");
            return new AdapterViewHolder(remoteGroupView);
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public int getItemCount() {
            // Example: 5 widgets with maxSize 3 gives 3; with maxSize -1 or 0 it gives 5.
            int widgetCount = mLoader.widgetCount();
            if (maxSize > 0) {
                return Math.min(widgetCount, maxSize);
            }
            return widgetCount;
        }

        public Bundle getItemExtras(int position) {
            return mLoader.getPageExtras(position);
        }

        public void setShouldAnimate(boolean shouldAnimate) {
            mItemAnimator.setShouldAnimate(shouldAnimate);
        }
    }

    @SuppressLint("WrongConstant")
    private static View createFailView(Context context) {
        TextView failView = new TextView(context);
        failView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        failView.setText("loading");
        failView.setTextSize(10);
        failView.setBackgroundColor(Color.WHITE);
        failView.setAlpha(0.5f);
        failView.setVisibility(View.GONE);
        failView.setGravity(Gravity.CENTER);
        failView.setTag("");
        return failView;
    }

    @NonNull
    public static RemoteAdapter getAdapter(WidgetRenderInfo renderInfo) {
        int widgetId = renderInfo.widgetId();
        String packageName = renderInfo.packageName();

        RemoteAdapter adapter;
        // A cached adapter is returned as is, keeping the loader and animator it was built with
        // even if renderInfo now carries different ones; packageName is used only for logging.
        SoftReference<RemoteAdapter> adapterCache = ADAPTER_CACHE.get(widgetId);

        // 对应id有缓存，直接return 缓存
        adapter = adapterCache != null ? adapterCache.get() : null;
        if (adapter != null) {
            KolunRemoteLog.d(TAG, "getAdapter use cached adapter widgetId " + widgetId);
        } else {
            // 对应id无缓存，新建，存入缓存
            adapter = new RemoteAdapter(
                    renderInfo.getPageLoader(),
                    renderInfo.getRemoteItemAnimator()
            );
            SoftReference<RemoteAdapter> adapterSoftReference = new SoftReference<>(adapter);
            ADAPTER_CACHE.put(widgetId, adapterSoftReference);

            KolunRemoteLog.i(TAG, "getAdapter instance new adapter widgetId " + widgetId + " packageName " + packageName);
        }
        return adapter;
    }

    public static void setEnableVenus(RecyclerView recyclerView, boolean enableVenus) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapterOnView = recyclerView.getAdapter();
        if (!(adapterOnView instanceof RemoteAdapter)) {
            return;
        }
        RemoteAdapter remoteAdapter = (RemoteAdapter) adapterOnView;
        remoteAdapter.setEnableVenus(enableVenus);
    }

    private static void setRVAdapter(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        // Only a RemoteAdapter brings its own animator; any other adapter leaves the
        // RecyclerView's current animator in place.
        if (adapter instanceof RemoteAdapter) {
            recyclerView.setItemAnimator(((RemoteAdapter) adapter).mItemAnimator);
        }
        recyclerView.setAdapter(adapter);
    }

    public static boolean updateAdapter(
            RecyclerView recyclerView,
            WidgetRenderInfo nowRenderInfo,
            int maxSize
    ) {
        if (recyclerView == null) {
            KolunRemoteLog.e(TAG, "updateAdapter error recyclerView is null");
            return false;
        }

        RecyclerView.Adapter<?> adapterOnView = recyclerView.getAdapter();
        RemoteAdapter nowAdapter = getAdapter(nowRenderInfo);

        if (adapterOnView == null) {
            setRVAdapter(recyclerView, nowAdapter);
            nowAdapter.setMaxSize(maxSize);
            nowAdapter.notifyDataSetChanged();
        } else {
            // Compared before setMaxSize overwrites it; a fresh adapter starts at -1, so any other
            // cap counts as changed.
            boolean maxSizeChanged = nowAdapter.maxSize != maxSize;
            nowAdapter.setMaxSize(maxSize);
            // For the same instance, a changed cap triggers a full refresh, and venus is not
            // re-enabled.
            if (nowAdapter == adapterOnView) {
                if (maxSizeChanged) {
                    nowAdapter.notifyDataSetChanged();
                }
                KolunRemoteLog.e(TAG, "updateAdapter nowAdapter same, no need update");
                return false;
            } else {
                // A different adapter was on the view: setAdapter makes RecyclerView rebind from
                // scratch, so no explicit notify is made, and the cap was already applied above.
                setRVAdapter(recyclerView, nowAdapter);
            }
        }

        // Reached only when an adapter was newly installed; the flag is picked up as holders bind.
        setEnableVenus(recyclerView, true);
        KolunRemoteLog.e(TAG, "updateAdapter success " + nowAdapter);
        return true;
    }
}
