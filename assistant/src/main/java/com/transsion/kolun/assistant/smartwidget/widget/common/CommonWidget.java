/*
 * Wraps RemoteViews pushed from elsewhere, with a Bundle that carries the widget type, priority,
 * optional layout JSON and optional disappear delay. The constructor builds one CommonRender for
 * the default size and, only if 4x2 views are given, a second one for the 4x2 size. Both renders
 * share the layout config. updateWidget swaps in new views, flags both renders to rebuild on their
 * next render, and reschedules the disappear task on the work handler.
 */
package com.transsion.kolun.assistant.smartwidget.widget.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.CommonData;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

public class CommonWidget extends BaseWidget {
    private static final String TAG = "CommonWidget";
    private final Handler mWorkHandler;

    private CommonRender mCommonRender;
    private CommonRender mCommonRender4x2;


    public RemoteViews mRemoteViews;
    public RemoteViews mRemoteViews4x2;


    public Bundle extras;


    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel the task posted
     * earlier.
     */
    private final Runnable mDisappearTask = this::disappear;

    public CommonWidget(Context context, Handler workHandler, RemoteViews remoteViews, RemoteViews remoteViews4x2, Bundle extras) {
        // extras must not be null; a missing type or priority reads as 0.
        super(context, extras.getInt("widgetType"), extras.getInt("priority"));
        mWorkHandler = workHandler;

        this.extras = extras;

        String layoutConfig = extras.getString("layout");
        // A health quick-view widget with no layout in extras falls back to the bundled asset
        // layout.
        if (getWidgetType() == WidgetTypes.HEALTH_QUICK_VIEW_WIDGET && layoutConfig == null) {
            layoutConfig = CommonUtil.loadJsonFromAssets(mContext, "layout/health_layout.json");
        }
        mCommonRender = new CommonRender(context, layoutConfig, 0);
        // The 4x2 render is created only here, so views for 4x2 that first arrive through
        // updateWidget are never served by a size-1 render.
        if (remoteViews4x2 != null) {
            mCommonRender4x2 = new CommonRender(context, layoutConfig, 1);
        }
        mRemoteViews = remoteViews;
        mRemoteViews4x2 = remoteViews4x2;
        setDisapperTime(extras);
    }

    /**
     * disappearTime is a delay in milliseconds from now. For example, 30000 hides the widget in 30
     * s and replaces any pending hide. A value of 0 or less, or a missing key, leaves a pending
     * hide untouched.
     */
    private void setDisapperTime(Bundle extras) {
        long disappareTime = extras.getLong("disappearTime", 0);
        if (disappareTime > 0) {
            // Handler.hasCallbacks needs API 29 or later.
            if (mWorkHandler.hasCallbacks(mDisappearTask)) {
                mWorkHandler.removeCallbacks(mDisappearTask);
            }
            mWorkHandler.postDelayed(mDisappearTask, disappareTime);
        }
    }


    @Override
    public void disappear() {
        super.disappear();
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public boolean shouldDisplay() {
        return WidgetMMKV.readBoolean(CommonData.getWidgetSwitcherKey(mWidgetType), true);
    }

    @Override
    public int[] supportSizeTypes() {
        // Reports slot 0 for default views and slot 1 for 4x2 views. With both present it gives
        // {0, 1}; with none it gives an empty array.
        if (mRemoteViews != null && mRemoteViews4x2 != null) {
            return new int[]{0, 1};
        } else if (mRemoteViews != null) {
            return new int[]{0};
        } else if (mRemoteViews4x2 != null) {
            return new int[]{1};
        } else {
            return new int[]{};
        }
    }

    /**
     * The views are stored as given; each render clones them when it next renders.
     */
    public void updateWidget(RemoteViews remoteViews, RemoteViews remoteViews4x2, Bundle extras) {
        mRemoteViews = remoteViews;
        mRemoteViews4x2 = remoteViews4x2;
        mCommonRender.markUpdate();
        if (mCommonRender4x2 != null) {
            mCommonRender4x2.markUpdate();
        }
        setDisapperTime(extras);
    }


    @Override
    public IWidgetRender<? extends BaseWidget> widgetRender(int size) {
        // Size 1 without a 4x2 render falls back to the default render, which uses slot 0 views.
        if (size == 1 && mCommonRender4x2 != null) {
            return mCommonRender4x2;
        } else {
            return mCommonRender;
        }
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

}
