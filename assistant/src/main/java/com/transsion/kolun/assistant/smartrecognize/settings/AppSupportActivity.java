/*
 * Settings screen listing apps, each with a support toggle, plus a line with the supported and
 * unsupported counts. The list and the supported set come from AppListManager. If the list is
 * still empty on open, loading is posted to AlarmController's handler and the adapter is filled
 * back on the UI thread. Each toggle rewrites the stored "support_app_pkgnames" set and the two
 * stored counts. An OcrAppChangeEvent reloads the list, and on destroy the checked state of every
 * listed app is tracked as JSON.
 */
package com.transsion.kolun.assistant.smartrecognize.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.common.annotation.KolunKeep;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OcrAppChangeEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.widgetslib.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventTracker;
import unnamed.AlarmController;
import unnamed.AppInfo;
import unnamed.AppListAdapter;
import unnamed.AppListManager;
import unnamed.Logger;
import unnamed.SettingsStore;

public class AppSupportActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AppListAdapter adapter;
    public TextView countText;
    public HashSet<String> supportPkgNames = new HashSet<>();
    public int supportCount = 0;
    public int notSupportCount = 0;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.adaptDyColor(this, false);
        setContentView(R.layout.app_support_activity);
        // initView must run first, because initData uses the adapter and countText it creates.
        initView();
        initData();
        // The handler is created in onCreate and so posts to the main thread. It exists before the
        // EventBus registration because onBusEvent posts through it.
        handler = new Handler();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dropping pending posts stops a queued list refresh from running after destroy.
        handler.removeCallbacksAndMessages(null);
        // Tracked before super.onDestroy, while the adapter still holds the list.
        EventTracker.track("smart_assistant_screen_app_ex", "status", getCheckedStateJson());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.track("smart_assistant_screen_app_show");
    }

    public final void initData() {
        supportPkgNames = AppListManager.getInstance().getSupportPkgNames();
        List<AppInfo> appInfoList = AppListManager.getInstance().getAppList();
        Logger.d("AppSupportActivity", "initData "+appInfoList.size());
        if (appInfoList.isEmpty()) {
            // The list is loaded off this call through AlarmController's handler. Meanwhile
            // refreshCounts below sees an empty adapter and shows the stored counts.
            AlarmController.getInstance().getHandler().post(this::waitAppList);
        } else {
            adapter.setAppList(appInfoList);
        }
        refreshCounts();
        Logger.d("AppSupportActivity", "initData  supportCount = " + supportCount + ", mNotSupportCount = " + notSupportCount);
    }

    public final void initView() {
        setTitle(R.string.app_support_title);
        countText = (TextView) findViewById(R.id.app_count);
        recyclerView = (RecyclerView)findViewById(R.id.app_recycleview);
        adapter = new AppListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // On large or foldable screens the list loses its side margins. This only happens if its
        // params carry margins.
        if (CommonUtils.sIsLargeScreen || CommonUtils.isFoldDevice()) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin= 0;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
                recyclerView.setLayoutParams(layoutParams);
            }
        }
        setOverScrollBounceEffect(recyclerView, 0);
        adapter.setOnAppClickListener((pkgName, isSupport) -> {
            onAppItemClicked(pkgName, isSupport);
        });
    }

    private void onAppItemClicked(String pkgName, boolean isSupport) {
        // The support set of the loaded list (every app until a set is stored) is changed in place
        // and written back under the same key.
        supportPkgNames = AppListManager.getInstance().getSupportPkgNames();
        final HashSet<String> supportPkgs = (HashSet<String>) SettingsStore.getObject("support_app_pkgnames", supportPkgNames);
        if (isSupport) {
            supportPkgs.add(pkgName);
        } else {
            supportPkgs.remove(pkgName);
        }
        SettingsStore.putObject("support_app_pkgnames", supportPkgs);
        // Both counts are read back from the adapter rather than worked out from the set.
        supportCount = adapter.getSupportCount();
        notSupportCount = adapter.getNotSupportCount();
        Logger.d("AppSupportActivity", "onAppItemClicked  supportCount = " + supportCount + ", mNotSupportCount = " + notSupportCount);
        countText.setText(getString(R.string.app_count_concrete, supportCount, notSupportCount));
        // Storing the counts lets refreshCounts show them while the list is still empty.
        SettingsStore.writeInt("support_app_count", supportCount);
        SettingsStore.writeInt("not_support_app_count", notSupportCount);
    }

    /**
     * 获取 选中状态的 json
     */
    public final String getCheckedStateJson() {
        // Each app becomes its own one-key object stored as a string. Example: a checked app "a.b"
        // gives "{\"a.b\":\"1\"}", and the array holds these as JSON strings, not as nested
        // objects.
        List<AppInfo> list = adapter.getAppList();
        List<String> lists = new ArrayList<>();
        for (AppInfo appInfo : list) {
            JSONObject appState = new JSONObject();
            try {
                // 1 开启，0 关闭
                int state = 0;
                if (appInfo.isChecked()) {
                    state = 1;
                }
                appState.put(appInfo.getPackageName(), String.valueOf(state));
                lists.add(appState.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray jsonArray = new JSONArray(lists);
        return jsonArray.toString();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void waitAppList() {
        // loadAppList runs on the handler's thread. Only the adapter and count update are moved to
        // the UI thread.
        AppListManager.getInstance().loadAppList();
        runOnUiThread(() -> {
            adapter.setAppList(AppListManager.getInstance().getAppList());
            refreshCounts();
            Logger.d("AppSupportActivity", "waitAppList  supportCount = " + supportCount + ", mNotSupportCount = " + notSupportCount);
        });
    }

    public final void refreshCounts() {
        int size = adapter.getItemCount();
        Logger.d("AppSupportActivity", "setApplicationCounts  size = " + size);
        int countInFile = SettingsStore.readInt("support_app_count", 0);
        int notSupportCountInFile = SettingsStore.readInt("not_support_app_count", 0);
        // With items shown, the adapter's counts win and are written back only when they differ.
        // Example: stored 5/3 and adapter 6/2 gives writes of 6 and 2. With no items, the stored
        // values are shown instead.
        if (size > 0) {
            supportCount = adapter.getSupportCount();
            notSupportCount = adapter.getNotSupportCount();
            if (countInFile != supportCount || notSupportCountInFile != notSupportCount) {
                Logger.i("AppSupportActivity", "setApplicationCounts  reset supportCount= " + countInFile + " notSupportCount=" + notSupportCountInFile);
                SettingsStore.writeInt("support_app_count", supportCount);
                SettingsStore.writeInt("not_support_app_count", notSupportCount);
            }
        } else {
            supportCount = countInFile;
            notSupportCount = notSupportCountInFile;
        }
        // Only the displayed unsupported count is clamped to 0; the field keeps its value.
        countText.setText(getString(R.string.app_count_concrete, supportCount, Math.max(notSupportCount, 0)));
    }

    public interface AppClickListener {
        void onAppClick(String pkgName, boolean isSupport);
    }
    /** --------------------------------------------- [app列表更新接收] -------------------------------------------- */

    @KolunKeep
    public final void onBusEvent(OcrAppChangeEvent event) {
        Logger.d("AppSupportActivity", "OcrAppChangeEvent event ");
        // Posting moves the adapter update onto the main thread, whichever thread delivered the
        // event.
        handler.post(() -> {
            List<AppInfo> appInfoList = AppListManager.getInstance().getAppList();
            adapter.setAppList(appInfoList);
            refreshCounts();
            Logger.d("AppSupportActivity", "OcrAppChangeEvent  supportCount = " + supportCount + ", mNotSupportCount = " + notSupportCount);
        });
    }
}
