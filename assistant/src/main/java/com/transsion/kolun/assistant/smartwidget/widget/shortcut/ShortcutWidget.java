/*
 * A widget that shows up to two ranked app shortcuts and launches one when its left or right zone
 * is clicked. A TipsShortcutEvent goes to ShortcutPresenter, whose callback onShortcutListChange
 * copies the resolved list, loads app names, labels and icons for the first two entries, records
 * the display time and shows the widget. Time events hide the widget and clear its data once five
 * minutes have passed since it was shown. Package changes re-check that the shown apps are
 * enabled, and locale changes re-resolve the list while the widget is shown. A click starts the
 * shortcut through a remote API call, reports the click to a second service and records tracking.
 */
package com.transsion.kolun.assistant.smartwidget.widget.shortcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.kolun.aidatacenter.exported.data.ShortcutInfoData;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.TipsShortcutEvent;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public class ShortcutWidget extends BaseWidget implements ShortcutPresenter.OnShortcutListChangeListener {
    private static final String TAG = "ShortcutWidget";
    private final Context mContext;
    private final ShortcutPresenter mPresenter;
    private ShortcutWidgetRender mRender;
    public List<ShortcutInfoData.ShortcutInfo> mShortcutInfoList = new ArrayList<>();
    public String mAppName1;
    public String mAppName2;
    public String mShortcutName1;
    public String mShortcutName2;
    public Bitmap mShortcutIcon1;
    public Bitmap mShortcutIcon2;
    /**
     * 300000 ms is five minutes.
     */
    private static final Long DISAPPEAR_INTERVAL_TIME = 300000L;
    /**
     * Static, so every instance shares it. It stays null until the first successful display and is
     * never reset here, so once the interval has passed, each later time event repeats the clear.
     */
    private static Long mDisplayTime = null;

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        if (event instanceof TipsShortcutEvent) {
            // Returns true for TipsShortcutEvent whatever the base class would decide; other
            // events use the base decision.
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public boolean shouldDisplay() {
        return this.mShortcutInfoList.size() > 0;
    }

    @Override
    public boolean isEnable() {
        // Needs both the base flag and the stored preference; a preference that was never written
        // counts as enabled.
        return this.mIsEnable && WidgetMMKV.readBoolean("appwidget-key-shortcut", true);
    }

    @Override
    public void onOperationHandle(String str, Bundle bundle) {
        super.onOperationHandle(str, bundle);
        // With no shortcuts loaded, both click zones are ignored.
        if (this.mShortcutInfoList.isEmpty()) {
            Logger.i(TAG, "onOperationHandle: mShortcutInfoList is empty");
        } else if (TextUtils.equals(str, "com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_LEFT_CLICK")) {
            // Order per click: start the shortcut, report the click, then record tracking. A
            // failed start is only logged, so the report and tracking still happen.
            startShortcutActivity1(this.mShortcutInfoList.get(0));
            sendDataToService(this.mShortcutInfoList.get(0));
            setClickTracking(bundle, "Hot-zone-start");
        } else if (TextUtils.equals(str, "com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_RIGHT_CLICK") && this.mShortcutInfoList.size() > 1) {
            startShortcutActivity1(this.mShortcutInfoList.get(1));
            sendDataToService(this.mShortcutInfoList.get(1));
            setClickTracking(bundle, "Hot-zone-end");
        }
    }

    public ShortcutWidget(final Context context, Handler handler) {
        super(context, 14, WidgetPriority.PRIORITY_WIDGET_SHORTCUT);
        this.mContext = context;
        this.mRender = new ShortcutWidgetRender(context);
        // The widget is its own list listener. For tip events, onShortcutListChange runs on the
        // handler's thread; for locale changes, it runs on the thread that delivered the event.
        this.mPresenter = new ShortcutPresenter(context, this, handler, this);
    }

    @Override
    public IWidgetRender<? extends BaseWidget> widgetRender(int i) {
        return this.mRender;
    }

    @Override
    public int[] supportSizeTypes() {
        // One shortcut supports only size type 0; zero shortcuts, or two or more, support both 0
        // and 1.
        return this.mShortcutInfoList.size() == 1 ? new int[]{0} : new int[]{0, 1};
    }

    @Override
    public String getDotColor() {
        if (TextUtils.isEmpty(this.mDotColor)) {
            // The default colour is stored in the field, so later calls return it directly.
            this.mDotColor = "#ff0000";
        }
        return this.mDotColor;
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        Logger.d(TAG, "onEventHandle event: " + event);
        super.onEventHandle(event);
        if (event instanceof TipsShortcutEvent) {
            this.mPresenter.onEventHandle(event);
        }
        // A locale change re-resolves only while the widget is shown; otherwise the stored
        // candidates wait until the next event.
        if ((event instanceof LocalChangedEvent) && isShown()) {
            this.mPresenter.onEventHandle(event);
        }
        if ((event instanceof TimeChangedEvent) || (event instanceof TimeTickEvent)) {
            Logger.d(TAG, "onEventHandle mDisplayTime: " + mDisplayTime + " System.currentTimeMillis(): " + System.currentTimeMillis());
            if (mDisplayTime == null) {
                return;
            }
            // Hide the shortcuts once they have been shown for the interval (with a 500 ms margin).
            if (System.currentTimeMillis() - mDisplayTime.longValue() + 500 > DISAPPEAR_INTERVAL_TIME.longValue()) {
                if (isShown()) {
                    disappear();
                }
                // Clearing the stored candidates leaves a later locale change nothing to
                // re-resolve, and the empty list makes shouldDisplay false.
                ShortcutPresenter.mAlgShortcutList.clear();
                this.mShortcutInfoList.clear();
            }
        }
        if (event instanceof PackageChangeEvent) {
            setShortcutDisplay();
        }
    }

    /**
     * Shows the widget only if every app in use (the first entry, or the first two) is still
     * enabled, and hides it otherwise. An empty list changes nothing.
     */
    private void setShortcutDisplay() {
        Logger.d(TAG, "setShortcutDisplay mShortcutInfoList: " + this.mShortcutInfoList.size());
        if (this.mShortcutInfoList.size() == 0) {
            return;
        }
        if (this.mShortcutInfoList.size() == 1) {
            if (CommonUtil.checkAppEnabled(this.mContext, this.mShortcutInfoList.get(0).getPackageName())) {
                display();
            } else {
                disappear();
            }
        }
        if (this.mShortcutInfoList.size() > 1) {
            if (CommonUtil.checkAppEnabled(this.mContext, this.mShortcutInfoList.get(0).getPackageName()) && CommonUtil.checkAppEnabled(this.mContext, this.mShortcutInfoList.get(1).getPackageName())) {
                display();
            } else {
                disappear();
            }
        }
    }

    @Override
    public void onShortcutListChange(List<ShortcutInfoData.ShortcutInfo> list) {
        // A null list leaves the current state untouched.
        if (list == null) {
            return;
        }
        // Copies the contents because the presenter reuses and clears its static list on the next
        // resolve.
        this.mShortcutInfoList.clear();
        this.mShortcutInfoList.addAll(list);
        Logger.i(TAG, "onShortcutListChange mAppInfoList size: " + this.mShortcutInfoList.size() + "\n" + this.mShortcutInfoList);
        // An empty result hides the widget and drops the stored candidates.
        if (this.mShortcutInfoList.size() <= 0) {
            disappear();
            ShortcutPresenter.mAlgShortcutList.clear();
        } else if (getShortcutRes(this.mShortcutInfoList)) {
            mDisplayTime = Long.valueOf(System.currentTimeMillis());
            Logger.d(TAG, "onShortcutListChange mDisplayTime: " + mDisplayTime);
            display();
        } else {
            Logger.d(TAG, "getShortcutRes failed\nmAppName1: " + this.mAppName1 + " , mShortcutName1: " + this.mShortcutName1 + " , mShortcutIcon1: " + this.mShortcutIcon1 + "\nmAppName2: " + this.mAppName2 + " , mShortcutName2: " + this.mShortcutName2 + " , mShortcutIcon2: " + this.mShortcutIcon2);
        }
    }

    /**
     * Needs a non-empty list, which the caller ensures. Slot 1 is always reloaded, and slot 2 only
     * when there are two or more entries. With one entry, the slot 2 fields keep old values but
     * are not checked. The result is true only when every checked name, label and icon is
     * non-null.
     */
    private boolean getShortcutRes(List<ShortcutInfoData.ShortcutInfo> list) {
        ShortcutInfoData.ShortcutInfo shortcutInfo = list.get(0);
        this.mAppName1 = CommonUtil.getApplicationNameByPackageName(this.mContext, shortcutInfo.getPackageName());
        this.mShortcutName1 = shortcutInfo.getShortcutName();
        this.mShortcutIcon1 = CommonUtil.drawableToBitmap(CommonUtil.getShortCutIconByActivityName(this.mContext, shortcutInfo.getActivityName(), shortcutInfo.getPackageName(), shortcutInfo.getIcon()));
        if (list.size() > 1) {
            ShortcutInfoData.ShortcutInfo shortcutInfo2 = list.get(1);
            Logger.d(TAG, "updateResource appInfo1:" + shortcutInfo.getPackageName() + " , appInfo2:" + shortcutInfo2.getPackageName());
            this.mAppName2 = CommonUtil.getApplicationNameByPackageName(this.mContext, shortcutInfo2.getPackageName());
            this.mShortcutName2 = shortcutInfo2.getShortcutName();
            this.mShortcutIcon2 = CommonUtil.drawableToBitmap(CommonUtil.getShortCutIconByActivityName(this.mContext, shortcutInfo2.getActivityName(), shortcutInfo2.getPackageName(), shortcutInfo2.getIcon()));
        }
        if (list.size() == 1) {
            if (this.mAppName1 == null || this.mShortcutName1 == null || this.mShortcutIcon1 == null) {
                return false;
            }
            return true;
        } else if (this.mAppName1 == null || this.mShortcutName1 == null || this.mShortcutIcon1 == null || this.mAppName2 == null || this.mShortcutName2 == null || this.mShortcutIcon2 == null) {
            return false;
        } else {
            return true;
        }
    }

    private void sendDataToService(ShortcutInfoData.ShortcutInfo shortcutInfo) {
        // Sends the current time, package name and shortcut id, in that order. The response is
        // only logged.
        ApiResponse invoke = new ApiRequest.Builder().channel("AiEngine").apiName("ShortcutBusinessApi").apiMethod("onShortcutClickOnWidget").addParameter(Long.valueOf(System.currentTimeMillis())).addParameter(shortcutInfo.getPackageName()).addParameter(shortcutInfo.getShortcutId()).build().invoke();
        if (invoke == null) {
            Logger.i(TAG, "sendDataToService error response is null");
        } else if (!invoke.isSuccess()) {
            Logger.e(TAG, "sendDataToService to Service error\n response: " + invoke.errorMsg);
        } else {
            Logger.d(TAG, "sendDataToService to Service success");
        }
    }

    private void startShortcutActivity1(ShortcutInfoData.ShortcutInfo shortcutInfo) {
        // Asks the remote service to start the shortcut by package name and shortcut id; the
        // outcome is only logged.
        ApiResponse invoke = new ApiRequest.Builder().channel("DataCenter").apiName("StandardDataService").apiMethod("tryStartShortcut").addParameter(shortcutInfo.getPackageName()).addParameter(shortcutInfo.getShortcutId()).build().invoke();
        if (invoke == null) {
            Logger.i(TAG, "startShortcutActivity1 error response is null");
        } else if (!invoke.isSuccess()) {
            Logger.e(TAG, "startShortcutActivity1 from Service error\n response: " + invoke.errorMsg);
        } else {
            Logger.d(TAG, "startShortcutActivity1 from Service success");
        }
    }

    private void setClickTracking(Bundle bundle, String str) {
        // Records the click with the widget name from mWidgetType and the zone label, such as
        // "Hot-zone-start".
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(this.mWidgetType), this.mWidgetType, str, bundle);
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        // Returns null for the always-on-display render, as outWidgetRender does for the outer
        // render.
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }
}
