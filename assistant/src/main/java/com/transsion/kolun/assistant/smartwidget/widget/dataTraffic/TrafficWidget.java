/*
 * Shows a data traffic tip from Bundles passed to updateData. A tip not yet on screen is raised to
 * the top at most once per day. While shown, the tip refreshes on each data push and hides once
 * tips no longer apply, and the constructor sets it to auto-disappear after 10 minutes. Time tick
 * and time change events, and the widget being shown, request a display update through
 * AodDisplayChannel. Both follow a refresh timestamp that updateData sets. A click operation opens
 * a deep link, logs a tracking click and hides the widget shortly after.
 */
package com.transsion.kolun.assistant.smartwidget.widget.dataTraffic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.smartwidget.bean.DataTraffic;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.ICommonDataWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.AodDisplayChannel;
import unnamed.ActivityTransitions;
import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.AppSettingsTrackEvent;
import unnamed.AlarmTimeUtil;
import unnamed.ServiceLocator;

public class TrafficWidget extends BaseWidget implements ICommonDataWidget {
    private static final String TAG = "TrafficWidget";

    private static final int TYPE_TRAFFIC = 1;
    private final Handler mWorkHandler;

    public DataTraffic mDataTraffic;

    private final BaseWidgetRender mWidgetRender1;
    private final BaseWidgetRender mWidgetRender2;

    /**
     * Counts top displays on the day of mLastShowTime; updateData resets it when the day changes.
     */
    private int mTriggerCnt = 0;
    private long mLastShowTime = 0L;
    private long mLastRefreshTime = 0L;
    private boolean mIsWidgetAdded = false;

    private static final String LINK_PHONEMASTER = "phonemaster://com.transsion.phonemaster/traffic?utm_source=aiptips";
    /**
     * 300000 ms, the least gap between tick-driven update requests.
     */
    private static final long REFRESH_INTERVAL_TIME = 5 * 60 * 1_000;
    /**
     * 600000 ms, passed to setAutoDisappear.
     */
    private static final long DISAPPEAR_INTERVAL_TIME = 10 * 60 * 1_000;

    public TrafficWidget(Context context, Handler workHandler) {
        super(context, 16, WidgetPriority.PRIORITY_DATA_TRAFFIC);
        mWorkHandler = workHandler;
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
        mWidgetRender1 = new TrafficWidgetRender(mContext);
        mWidgetRender2 = new TrafficWidget4x2Render(mContext);
    }

    private void setStartPhoneMasterTracking(Bundle extra) {
        TrackerManager.getInstance().getService(AppSettingsTrackEvent.class).trackClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", extra);
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // True for time tick and time change events, so for these the base class check is not
        // consulted.
        if (event instanceof TimeTickEvent || event instanceof TimeChangedEvent) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public boolean isEnable() {
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-traffic", true);
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        if ((event instanceof TimeTickEvent || event instanceof TimeChangedEvent) && isShown()) {
            long currentTime = System.currentTimeMillis();
            // With a last refresh at t, a tick at t+300000 or later requests an update, but only
            // before mDisappearTime. Ticks at or after the disappear time request nothing.
            if (currentTime - mLastRefreshTime >= REFRESH_INTERVAL_TIME && currentTime < mDisappearTime) {
                ServiceLocator.getInstance().getService(AodDisplayChannel.class).requestUpdate(1);
            }
        }
    }

    @Override
    public void onOperationHandle(String tag, Bundle extra) {
        if (TextUtils.equals(tag, "com.transsion.kolun.assistant.smartwidget.ACTION_TRAFFIC_CLICK")) {
            startPhoneMasterActivity();
            setStartPhoneMasterTracking(extra);
        }
    }

    @Override
    public void onWidgetShown(int displayType, int widgetType, int oldState, boolean displaying) {
        super.onWidgetShown(displayType, widgetType, oldState, displaying);
        // Asks for an update only for this widget's type and only if more than 2000 ms have passed
        // since the last refresh. This does not move mLastRefreshTime.
        if (widgetType == mWidgetType
                && System.currentTimeMillis() - mLastRefreshTime > 2000) {
            ServiceLocator.getInstance().getService(AodDisplayChannel.class).requestUpdate(1);
        }
    }

    @Override
    public boolean shouldDisplay() {
        return mIsWidgetDisplay;
    }

    public void startPhoneMasterActivity() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(LINK_PHONEMASTER));

        // When no activity resolves the link, it logs and returns, and the widget is left on
        // screen.
        if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
            Logger.e(TAG, "start PhoneMaster failed");
            return;
        }
        mContext.startActivity(intent, ActivityTransitions.makeOpenAnimation(mContext).toBundle());
        // The widget hides 500 ms after the activity starts.
        mWorkHandler.postDelayed(this::disappear, 500);
    }

    @Override
    public void updateData(Bundle data) {
        long currentTime = System.currentTimeMillis();
        // the trigger count is kept per day
        if (!AlarmTimeUtil.isSameDay(currentTime, mLastShowTime)) {
            mTriggerCnt = 0;
        }
        mDataTraffic = DataTraffic.create(data);
        Logger.i(TAG, "updateData, lastShowTime: " + mLastShowTime + ", mLastRefreshTime: " + mLastRefreshTime + ", mDisappearTime: " + mDisappearTime + ", triggerCnt: " + mTriggerCnt + ", isShown: " + isShown() + ", data: " + mDataTraffic.toString());
        // A shown widget re-displays with fresh data or hides, depending on isShowTips, without
        // touching the daily count.
        if (isShown()) {
            if (mDataTraffic.isShowTips()) {
                mLastRefreshTime = System.currentTimeMillis();
                display();
            } else {
                disappear();
            }
        } else if (mDataTraffic.isShowTips()) {
            // Only the first tip of a day reaches displayTop. For example, a tip shown in the
            // morning and later hidden leaves the count at 1, so a second tip that afternoon is
            // dropped until the next day resets the count.
            if (mTriggerCnt < 1) {
                mTriggerCnt++;
                mLastShowTime = currentTime;
                mLastRefreshTime = currentTime;
                displayTop();
            }
        }
    }

    @Override
    public IWidgetRender<? extends BaseWidget> widgetRender(int size) {
        // Size 1 uses the 4x2 render; every other size uses the default render.
        if (size == 1) {
            return mWidgetRender2;
        } else {
            return mWidgetRender1;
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
