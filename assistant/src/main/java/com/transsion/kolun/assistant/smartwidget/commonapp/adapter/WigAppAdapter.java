/*
 * Feeds a RecyclerView with one row per WidgetAppInfo. setDatas copies a list into the adapter's
 * own list and triggers a full rebind, and onCreateViewHolder inflates item_widget_info for each
 * row. onBindViewHolder loads the row icon with Glide, then hands text, switch state, clicks and
 * background to WigAppViewHolder. The click listener stored here is passed on at every bind, so it
 * must be set before rows are bound for switch changes to be reported.
 */
package com.transsion.kolun.assistant.smartwidget.commonapp.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.commonapp.entity.WidgetAppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class WigAppAdapter extends RecyclerView.Adapter<WigAppViewHolder> {

    /**
     * The adapter owns this copy, and setDatas replaces its contents, so adding to or removing
     * from the caller's list later does not change the rows.
     */
    private final List<WidgetAppInfo> wDatas =  new ArrayList<WidgetAppInfo>();

    /**
     * Icon edge length: 24dp converted to pixels with the held context, used as Glide's override
     * width and height.
     */
    private final int requiredSize = CommonUtils.dp2px(ContextHolder.getContext(), 24.0F);

    private IAppItemClickListener wItemClickListener;

    /**
     * Shared by every bind: the icon is scaled to fill its bounds, then its corners are rounded
     * with a 20 pixel radius.
     */
    public final RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20));
    @Override
    public int getItemCount() {
        return wDatas.size();
    }

    public void setDatas(List<WidgetAppInfo> wDatas) {
        // A null list is ignored and leaves the current rows unchanged, while an empty list clears
        // all rows.
        if(wDatas == null) {
            return;
        }
        this.wDatas.clear();
        this.wDatas.addAll(wDatas);

        this.notifyDataSetChanged();
    }

    public void setItemClickListener(IAppItemClickListener wItemClickListener) {
        this.wItemClickListener = wItemClickListener;
    }
    @Override
    public void onBindViewHolder(@NonNull WigAppViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Returns early when there is no data or the entry is null, so a recycled row keeps
        // whatever it showed before.
        if (wDatas.size() == 0 || wDatas.get(position) == null) {
            return;
        }
        WidgetAppInfo appInfo = wDatas.get(position);
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
            // The package name is the load model, and icon_default shows until loading finishes;
            // skipping the memory cache means a rebind does not reuse an in-memory copy.
            Glide.with(holder.imageView)
                    .asDrawable()
                    .placeholder(R.mipmap.icon_default)
                    .apply(requestOptions)
                    .override(requiredSize, requiredSize)
                    .skipMemoryCache(true)
                    .load(appInfo.getPackageName())
                    .into(holder.imageView);

        }
        // The full list and its size are passed so the holder can choose the row background from
        // its position.
        holder.updateWidgetView(wDatas.get(position), wDatas.size(), position, wItemClickListener, this.wDatas);
    }

    @NonNull
    @Override
    public WigAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_widget_info, parent, false);

        return new WigAppViewHolder(v);
    }

    public interface IAppItemClickListener {
        void onWidgetAppItemSwitchClick(String packageName, WigAppViewHolder holder, WidgetAppInfo widgetAppInfo);
    }

}
