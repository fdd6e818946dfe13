/*
 * Shows a list of installed apps with switches and keeps the chosen package names as a
 * semicolon-terminated string in the WidgetMMKV entry "support_app_pkgnames". onCreate builds the
 * list and its click handler, loads the sorted apps, takes widget 0 as the AppSwitchObserver,
 * creates a Handler and registers on the EventBus; onDestroy undoes the last two. If the app list
 * is still empty, sorting runs on AlarmController's handler and the result is pushed back on the
 * UI thread. Each toggle rewrites the stored string, refuses to switch off when 8 or fewer entries
 * remain, and records tracking events.
 */
package com.transsion.kolun.assistant.smartwidget.commonapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.common.annotation.KolunKeep;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.WigAppChangeEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.commonapp.adapter.WigAppAdapter;
import com.transsion.kolun.assistant.smartwidget.commonapp.entity.WidgetAppInfo;
import com.transsion.kolun.assistant.smartwidget.commonapp.manager.WigAppManager;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.app.ApplicationWidget;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SupportWidgetSource;
import com.transsion.widgetslib.util.Utils;

import java.util.List;

import unnamed.AlarmController;
import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.AppSettingsTrackEvent;

public class CommonAppActivity extends BaseActivity {
    private static final String TAG = "CommonAppActivity";
    private AppSwitchObserver mAppSwitchObserver;
    private Handler mHandler;
    private WigAppAdapter mWidgetAdapter;
    /**
     * Fallback value when nothing is stored yet; it starts empty and is replaced in initData by
     * the manager's buffer.
     */
    private StringBuffer wRealDefaultStr;
    public Toast toast;

    public interface AppSwitchObserver {
        void appSwitchUpdate();
    }

    public CommonAppActivity() {
        this.wRealDefaultStr = new StringBuffer();
        this.toast = null;
    }

    /**
     * Needs mWidgetAdapter, so it must run after initView.
     */
    private void initData() {
        this.wRealDefaultStr = WigAppManager.getInstance().getRealDefaultStr();
        List<WidgetAppInfo> wAppInfoList = WigAppManager.getInstance().getSortedInstalledApps();
        Logger.log(TAG, "CommonAppActivity initData " + wAppInfoList.size());
        // An empty list means the apps are not sorted yet, so the sort is handed to another thread
        // rather than showing nothing.
        if (wAppInfoList.size() == 0) {
            AlarmController.getInstance().getHandler().post(() -> waitAppList());
        } else {
            this.mWidgetAdapter.setDatas(wAppInfoList);
        }
    }

    private static void setSwitchListTracking() {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).track("Aitips_setting_Aitips_Apps_SwitchList");
    }

    private void setTracking(String name, Boolean state, String pkg) {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackParam("Aitips_setting_Apps_switch", "name", name);
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackParam("Aitips_setting_Apps_switch", "state", state.toString());
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackParam("Aitips_setting_Apps_switch", "pkg", pkg);
    }

    private void showToast(Context context, String message) {
        if (this.toast == null) {
            // The duration 0 is Toast.LENGTH_SHORT. One Toast is reused, so repeated taps replace
            // its text instead of queueing several toasts.
            this.toast = Toast.makeText(context, message, 0);
        } else {
            this.toast.setText(message);
        }
        this.toast.show();
    }

    /**
     * Runs on AlarmController's handler; only the adapter update is moved to the UI thread,
     * because views may only be touched there.
     */
    private  void waitAppList() {
        WigAppManager.getInstance().sortAppList();
        runOnUiThread(() -> {
            List<WidgetAppInfo> wAppInfoList = WigAppManager.getInstance().getSortedInstalledApps();
            this.mWidgetAdapter.setDatas(wAppInfoList);
            this.mWidgetAdapter.notifyDataSetChanged();
        });
    }

    public void initView() {
        setTitle(R.string.wig_com_app);
        ((TextView) findViewById(R.id.widget_describe)).setText(R.string.wig_com_appdescribe);
        RecyclerView mRecyclerView = findViewById(R.id.widget_recyclerview);
        this.mWidgetAdapter = new WigAppAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(this.mWidgetAdapter);
        BaseActivity.setOverScrollBounceEffect(mRecyclerView, 0);
        this.mWidgetAdapter.setItemClickListener((packageName, holder,info) -> {
            String wP;
            String oldCheckedData = WidgetMMKV.readString("support_app_pkgnames", this.wRealDefaultStr.toString());
            String newCheckedData = "";

            // split drops trailing empty strings, so "a;b;" counts 2. An empty string still counts
            // 1.
            int index = oldCheckedData.split(";").length;
            // isChecked is read as the switch's new state: on means append, off means remove.
            if (info.isChecked()) {
                wP = oldCheckedData + packageName + ";";
                newCheckedData = wP;
                WidgetMMKV.writeString("support_app_pkgnames", wP);
            } else if (index <= 8) {
                info.setChecked(true);
                holder.setSwitchChecked(true);
                showToast(this, getResources().getString(R.string.support_activity_warning));
            } else {
                // The leading ";" lets the first entry match the ";pkg;" pattern as well. Example:
                // "a;b;c;" becomes ";a;b;c;", then ";a;c;" after removing b, then "a;c;".
                wP = (";" + oldCheckedData).replace(";" + packageName + ";", ";").substring(1);
                newCheckedData = wP;
                WidgetMMKV.writeString("support_app_pkgnames", wP);
            }

            // Notify the widget when the enabled count crosses the limit of 8
            if (this.mAppSwitchObserver != null && !TextUtils.isEmpty(newCheckedData)) {
                int differentIndex = newCheckedData.split(";").length;
                // Example: adding a ninth app moves the count from 8 to 9 and fires the update,
                // and removing one from 9 fires it again. Going from 10 to 9 does not.
                if ((index <= 8 && differentIndex > 8) || (index > 8 && differentIndex <= 8)) {
                    this.mAppSwitchObserver.appSwitchUpdate();
                }
            }

            // Because a blocked switch-off has already set the switch back, that case is tracked
            // as true.
            setTracking(info.getAppName(), info.isChecked(), info.getPackageName());
        });
        // Full-width lists drop the RecyclerView's start and end margins.
        if (CommonUtils.useFullWidthList()) {
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            mLayoutParams.setMarginStart(0);
            mLayoutParams.setMarginEnd(0);
            mRecyclerView.setLayoutParams(mLayoutParams);
        }
        setSwitchListTracking();
    }

    @KolunKeep
    public final void onBusEvent(WigAppChangeEvent event) {
        Logger.log(TAG, "WigAppChangeEvent event");
        // The adapter update goes through mHandler, so the event thread never touches the views.
        this.mHandler.post(() -> this.mWidgetAdapter.setDatas(WigAppManager.getInstance().getSortedInstalledApps()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.adaptDyColor(this, false);
        setContentView(R.layout.activity_commonapp);
        initView();
        initData();
        // May be null; the click handler checks it before notifying.
        this.mAppSwitchObserver = (ApplicationWidget) SupportWidgetSource.getInstance().getWidget(0);
        // Created in onCreate, so this Handler posts to the main thread. It is created before
        // EventBus registration so that onBusEvent never sees a null mHandler.
        this.mHandler = new Handler();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending adapter updates so none run after the activity is gone.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
