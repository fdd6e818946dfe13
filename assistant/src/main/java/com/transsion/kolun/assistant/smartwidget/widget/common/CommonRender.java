/*
 * Turns one size slot of a CommonWidget into RemoteViews. Slot 1 takes the widget's 4x2 views and
 * slot 0 its default views, and either is cloned before use. A clone is rebuilt when none exists
 * yet, when the config check reports a change, or after markUpdate. The layout config is then
 * applied to it through RemoteViewsParser with the render grid size, and the result is wrapped by
 * SuperRemoteViews.
 */
package com.transsion.kolun.assistant.smartwidget.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.smartwidget.utils.RemoteViewsParser;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

public class CommonRender extends BaseWidgetRender<CommonWidget> {
    public static final String TAG = "CommonRender";
    /**
     * mRemoteViews holds this render's own clone, so parser edits never reach the widget's source
     * views.
     */
    private final Context mContext;

    private final String mLayoutConfig;
    private RemoteViews mRemoteViews;
    private int mWidgetSize;
    /**
     * Set by markUpdate and cleared at the end of each successful render, so a new push forces one
     * rebuild and one re-parse.
     */
    private boolean mWidgetUpdate = false;


    public CommonRender(Context context, String layoutConfig, int size) {
        mContext = context;
        mLayoutConfig = layoutConfig;
        mWidgetSize = size;
    }

    public void markUpdate() {
        mWidgetUpdate = true;
    }

    public void updateWidgetSize(int size) {
        mWidgetSize = size;
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public RemoteViews render(CommonWidget widget, IWidgetRender.RenderConfig renderConfig, IWidgetRender.WidgetOption widgetOption) {
        boolean change = isConfigChanged();
        // isConfigChanged returns true, so each render re-clones whenever the widget has views for
        // this slot.
        if (mRemoteViews == null || change || mWidgetUpdate) {
            // size 1 uses the 4x2 views, size 0 the default views
            if (mWidgetSize == 1 && widget.mRemoteViews4x2 != null) {
                mRemoteViews = widget.mRemoteViews4x2.clone();
            } else if (mWidgetSize == 0 && widget.mRemoteViews != null) {
                mRemoteViews = widget.mRemoteViews.clone();
            }
        }
        if (mRemoteViews == null) return null;
        try {
            // A null or empty config skips parsing, so the cloned views are returned exactly as
            // pushed.
            if (!TextUtils.isEmpty(mLayoutConfig) && (change || mWidgetUpdate)) {
                RemoteViewsParser.getInstance(mContext).parser(mRemoteViews, mLayoutConfig, renderConfig.gridSize);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package while parsing becomes an unchecked exception that leaves render.
            throw new RuntimeException(e);
        }
        mWidgetUpdate = false;
        return SuperRemoteViews.wrapperRemoteViews(mContext, mRemoteViews);
    }

    private boolean isConfigChanged() {
        return true;
    }
}
