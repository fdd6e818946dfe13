/*
 * Turns storage data arriving in a Bundle into a widget that shows itself at most twice a day when
 * the data asks for a tip, and hides itself otherwise or thirty minutes after showing. updateData
 * parses the Bundle into mStorageData, which both renders read when they build their views.
 * widgetRender chooses which of those renders draws the widget from the size type. A click comes
 * back through onOperationHandle as the storage click action, opens the phone cleaner deep link
 * and records a click event.
 */
package com.transsion.kolun.assistant.smartwidget.widget.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.smartwidget.bean.Storage;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.ICommonDataWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.ActivityTransitions;
import unnamed.AlarmTimeUtil;
import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public class StorageWidget extends BaseWidget implements ICommonDataWidget {
    private static final String TAG = "StorageWidget";
    private static final String LINK_PHONEMASTER = "phonemaster://com.transsion.phonemaster/accesswithlistactivity?utm_source=aiptips";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the delay passed to setAutoDisappear in the constructor.
     */
    private static final long DISAPPEAR_INTERVAL_TIME = 30 * 60 * 1000L;
    /**
     * Public so the renders can read it; it stays null until the first updateData, and the renders
     * then draw "0 MB" for every value.
     */
    public Storage mStorageData;
    /**
     * Counts the shows granted today; updateData resets it to zero when mLastShowTime falls on a
     * different day.
     */
    private int mTriggerCnt = 0;
    private long mLastShowTime = 0;
    private final BaseWidgetRender mWidgetRender;
    private final BaseWidgetRender mWidgetRender4x2;

    public StorageWidget(Context context, Handler handler) {
        super(context, 17, WidgetPriority.PRIORITY_STORAGE);
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
        mWidgetRender = new StorageWidgetRender(mContext);
        mWidgetRender4x2 = new StorageWidget4x2Render(mContext);
    }

    private void setStorageTracking(Bundle extras) {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", extras);
    }

    /**
     * Time tick and time changed events return true before the base class sees them; every other
     * event goes to the base class.
     */
    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        if ((event instanceof TimeTickEvent) || (event instanceof TimeChangedEvent)) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    /**
     * Both the base enable flag and the stored switch must be true; the switch reads as true when
     * it has never been written.
     */
    @Override
    public boolean isEnable() {
        boolean hasEnable = mIsEnable;
        boolean hasSwitchEnable = WidgetMMKV.readBoolean("appwidget-key-storage", true);
        return hasEnable && hasSwitchEnable;
    }

    @Override
    public boolean shouldDisplay() {
        return mIsWidgetDisplay;
    }

    /**
     * Any other action is ignored. The launch runs before the tracking call, and the click is
     * still tracked when no handler for the link was found.
     */
    @Override
    public void onOperationHandle(String action, Bundle params) {
        if (TextUtils.equals(action, "com.transsion.kolun.assistant.smartwidget.ACTION_STORAGE_CLICK")) {
            startPhoneMasterActivity();
            setStorageTracking(params);
        }
    }

    public void startPhoneMasterActivity() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed for startActivity when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(LINK_PHONEMASTER));

        // Resolving first means a device with no handler for the link only logs, rather than
        // reaching startActivity and getting ActivityNotFoundException.
        ResolveInfo ri = mContext.getPackageManager().resolveActivity(intent, 0);
        if (ri == null) {
            Logger.debug(TAG, "start PhoneMaster failed");
            return;
        }
        mContext.startActivity(intent, ActivityTransitions.makeOpenAnimation(mContext).toBundle());
    }

    @Override
    public void updateData(Bundle bundle) {
        long nowMillis = System.currentTimeMillis();
        // The trigger count is reset once the last show was on another day
        if (!AlarmTimeUtil.isSameDay(nowMillis, mLastShowTime)) {
            mTriggerCnt = 0;
        }

        mStorageData = Storage.create(bundle);
        Logger.info(TAG, "updateData: " + mStorageData.toString());
        // A tip shows only while fewer than two have been shown today. The first and second
        // tip-bearing updates call displayTop. The third one on the same day falls through and
        // hides the widget if it is shown, and so does any update without a tip.
        if (mStorageData.isShowTips()) {
            if (mTriggerCnt < 2) {
                mTriggerCnt++;
                mLastShowTime = nowMillis;
                displayTop();
                return;
            }
        }
        if (isShown()) {
            disappear();
        }
    }

    @Override
    public IWidgetRender<? extends BaseWidget> widgetRender(int sizeType) {
        // Size type 1 gets the 4x2 render. Every other value gets the 2x2 render.
        if (sizeType == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            return mWidgetRender4x2;
        } else {
            return mWidgetRender;
        }
    }

    /**
     * Neither the AOD render nor the out-widget render exists for this widget; both methods return
     * null.
     */
    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }
}
