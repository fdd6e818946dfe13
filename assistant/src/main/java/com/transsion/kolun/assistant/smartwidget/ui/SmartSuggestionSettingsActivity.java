/*
 * Settings screen that shows two lists of switches, a resident group and a suggestion group, above
 * a looping Lottie animation. Each list is built from parallel string resource arrays, and each
 * checked state is read from WidgetMMKV. The lists are filtered by whether each switch's apps are
 * enabled and, when isOs14 is true, also by key and by the widget manager's display config. A row
 * click goes through SettingItemAdapter to a listener here, which either opens the common-app page
 * or sends tracking and passes the key's new state to WidgetManager. PackageChangeEvent events
 * rebuild the suggestion list, and a new intent rebuilds both lists.
 */
package com.transsion.kolun.assistant.smartwidget.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.WidgetManager;
import com.transsion.kolun.assistant.smartwidget.commonapp.CommonAppActivity;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.base.CommonData;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.LottieHelper;
import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.AppSettingsTrackEvent;
import unnamed.WidgetRegistry;

public class SmartSuggestionSettingsActivity extends BaseActivity {
    /**
     * Intent action checked in initView: a large, unfolded screen gets side padding only when the
     * screen was opened with it.
     */
    private static final String ACTION_EDIT = "com.transsion.ACTION_WIDGET_EDIT";
    private static final String TAG = "SmartSuggestionSettingsActivity";
    private SettingItemAdapter mBaseAdapter;
    private RecyclerView mBaseRecyclerView;
    private LottieAnimationView mLottieAnim;
    private SettingItemAdapter mSmartAdapter;
    private RecyclerView mSmartRecyclerView;

    /**
     * Starts CommonAppActivity with an explicit intent and no extras.
     */
    private static void gotoInCommonUsePage(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CommonAppActivity.class);
        context.startActivity(intent);
    }

    private void initLottieAnim() {
        // Paired with LottieHelper.release in onDestroy, which runs only while mLottieAnim is
        // still set.
        LottieHelper.acquire();
        mLottieAnim = findViewById(R.id.lottie_anim);
        // Masking uiMode keeps only the night bits, so dark mode is true only when the night flag
        // is YES.
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkMode = uiMode == Configuration.UI_MODE_NIGHT_YES;
        boolean isFoldDevice = CommonUtils.sIsFoldDevice;
        boolean isScreenFolded = CommonUtils.isScreenFolded(this);
        mLottieAnim.setRepeatCount(LottieDrawable.INFINITE);
        mLottieAnim.setApplyingOpacityToLayersEnabled(true);
        boolean isInMultiWindowMode = isInMultiWindowMode();
        // Four asset sets, each in a night and a normal variant: the plain sets for non-fold
        // devices, folded screens or multi-window, and the fold sets otherwise. For example, an
        // unfolded fold device in dark mode and not in multi-window gets the fold night set.
        if (!isFoldDevice || isScreenFolded || isInMultiWindowMode) {
            if (isDarkMode) {
                mLottieAnim.setImageAssetsFolder("lottie/widget_night/images");
                mLottieAnim.setAnimation("lottie/widget_night/data.json");
            } else {
                mLottieAnim.setImageAssetsFolder("lottie/widget_normal/images");
                mLottieAnim.setAnimation("lottie/widget_normal/data.json");
            }
        } else if (isDarkMode) {
            mLottieAnim.setImageAssetsFolder("lottie/fold_widget_night/images");
            mLottieAnim.setAnimation("lottie/fold_widget_night/data.json");
        } else {
            mLottieAnim.setImageAssetsFolder("lottie/fold_widget_normal/images");
            mLottieAnim.setAnimation("lottie/fold_widget_normal/data.json");
        }
        // The INFINITE repeat count makes the animation loop until the over-scroll listener in
        // initView pauses it.
        mLottieAnim.playAnimation();
    }

    private void initView() {
        if (CommonUtils.isCustomMessageStyle()) {
            setTitle(R.string.tv_custom_msg);
        } else {
            setTitle(R.string.smart_suggestion_manager_title);
        }
        OverBoundNestedScrollView scrollView = findViewById(R.id.smart_suggestion);
        // Side padding applies only on an unfolded large screen that was opened with the edit
        // action and is not in multi-window. Portrait gets 82 dp; landscape
        // gets 93 dp.
        if (CommonUtils.isLargeScreen() && !CommonUtils.isScreenFolded(this) && ACTION_EDIT.equals(getIntent().getAction()) && !isInMultiWindowMode()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int padding = CommonUtils.dp2px(this, 82.0f);
                scrollView.setPadding(padding, 0, padding, 0);
            } else {
                int padding = CommonUtils.dp2px(this, 93.0f);
                scrollView.setPadding(padding, 0, padding, 0);
            }
        } else {
            scrollView.setPadding(0, 0, 0, 0);
        }
        // Pause the animation while the list is being over-scrolled.
        scrollView.setUpOverScroll().setOverScrollUpdateListener(value -> {
            if (mLottieAnim != null) {
                // Any non-zero offset in either direction pauses the animation; only a return to
                // exactly zero resumes it.
                if (Math.abs(value) > 0.0f) {
                    mLottieAnim.pauseAnimation();
                } else {
                    mLottieAnim.resumeAnimation();
                }
            }
        });
        LinearLayout baseContainer = findViewById(R.id.ll_base_container);
        LinearLayout smartContainer = findViewById(R.id.ll_smart_container);
        TextView baseGroupTitle = findViewById(R.id.tv_group_base);
        TextView smartGroupTitle = findViewById(R.id.tv_group_smart);
        TextView bottomRemind = findViewById(R.id.bottom_remind);
        // The same LayoutParams object is given to both containers and to all three text views, so
        // the margins set on it apply to each: zero side margins for the lists and 24 dp for the
        // texts.
        if (CommonUtils.isFullWidthLayout()) {
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) baseContainer.getLayoutParams();
            containerParams.setMarginStart(0);
            containerParams.setMarginEnd(0);
            baseContainer.setLayoutParams(containerParams);
            smartContainer.setLayoutParams(containerParams);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) baseGroupTitle.getLayoutParams();
            textParams.setMarginStart(CommonUtils.dp2px(this, 24.0f));
            textParams.setMarginEnd(CommonUtils.dp2px(this, 24.0f));
            baseGroupTitle.setLayoutParams(textParams);
            smartGroupTitle.setLayoutParams(textParams);
            bottomRemind.setLayoutParams(textParams);
        }
        // These must be set before loadAppWidgetSettings and loadSuggestionSettings run, because
        // both attach adapters to them.
        mBaseRecyclerView = findViewById(R.id.rv_base);
        mSmartRecyclerView = findViewById(R.id.rv_smart);
    }

    private boolean isAppWidgetSettingItem(String key) {
        return key.equals("appwidget-key-appwidget");
    }

    // An empty package entry means the switch needs no app; several packages are separated by ';'.
    private boolean isSwitchAppInstalled(String packageNames) {
        // A blank string or a single space counts as no package. For example, "a;b" is split and
        // checked as two names, while "a" is checked alone.
        if (!TextUtils.isEmpty(packageNames) && !" ".equals(packageNames)) {
            if (packageNames.contains(";")) {
                return CommonUtil.isPackageEnabled(this, packageNames.split(";"));
            }
            return CommonUtil.isPackageEnabled(this, packageNames);
        }
        return true;
    }

    /**
     * Builds a new adapter on each call, so onNewIntent re-reads the stored states instead of
     * reusing the old list.
     */
    private void loadAppWidgetSettings() {
        List<SmartSettingData> baseData = loadBaseData();
        mBaseAdapter = new SettingItemAdapter(this, baseData, (smartSettingData, isChecked) -> {
            Logger.i(TAG, "onSettingItemClicked, data >> " + smartSettingData + " isChecked " + isChecked);
            // Turning on the appwidget item only opens the common-app page, with no tracking and
            // no switch change sent to WidgetManager. The adapter reports true on every click of
            // that row, so it always takes this branch.
            if (isAppWidgetSettingItem(smartSettingData.getKey()) && isChecked) {
                gotoInCommonUsePage(this);
                return;
            }
            // Tracking is sent before WidgetManager is told of the change.
            setSettingSwitchTracking(smartSettingData.getTrackValue(), isChecked);
            WidgetManager.getInstance(this).onSwitchChange(smartSettingData.getKey(), isChecked);
        });
        mBaseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBaseRecyclerView.setAdapter(mBaseAdapter);
    }

    private List<SmartSettingData> loadBaseData() {
        // Five parallel arrays are read at the same index i; every array must have at least as
        // many entries as keys, or the loop throws.
        String[] keys = getResources().getStringArray(R.array.appwidget_switch_key_resident);
        String[] packages = getResources().getStringArray(R.array.appwidget_switch_key_resident_packages);
        String[] titles = getResources().getStringArray(R.array.appwidget_switch_title_resident);
        String[] subTitles = getResources().getStringArray(R.array.appwidget_switch_subTitle_resident);
        String[] trackValues = getResources().getStringArray(R.array.appwidget_switch_trackingvalue_resident);
        // When isOs14 is true, all five arrays are swapped for their 14_0 versions.
        if (CommonUtils.isOs14()) {
            keys = getResources().getStringArray(R.array.appwidget_switch_key_resident_14_0);
            packages = getResources().getStringArray(R.array.appwidget_switch_key_resident_packages_14_0);
            titles = getResources().getStringArray(R.array.appwidget_switch_title_resident_14_0);
            subTitles = getResources().getStringArray(R.array.appwidget_switch_subTitle_resident_14_0);
            trackValues = getResources().getStringArray(R.array.appwidget_switch_trackingvalue_resident_14_0);
        }
        ArrayList<SmartSettingData> dataList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            // The stored value defaults to true, so a switch that was never set shows as on. Only
            // the appwidget item shows a divider.
            SmartSettingData settingData = SmartSettingData.create(keys[i], titles[i], subTitles[i], WidgetMMKV.readBoolean(keys[i], true), TextUtils.equals("appwidget-key-appwidget", keys[i]), trackValues[i]);
            settingData.setSupportPackage(packages[i]);
            // Items whose apps are not enabled are dropped, so list positions need not match array
            // indexes.
            if (isSwitchAppInstalled(packages[i])) {
                dataList.add(settingData);
            }
        }
        return dataList;
    }

    /**
     * Built the same way as loadBaseData, but no item shows a divider and the filtering below is
     * stricter.
     */
    private List<SmartSettingData> loadSmartData() {
        String[] keys = getResources().getStringArray(R.array.appwidget_switch_key_suggestion);
        String[] packages = getResources().getStringArray(R.array.appwidget_switch_key_suggestion_packages);
        String[] titles = getResources().getStringArray(R.array.appwidget_switch_title_suggestion);
        String[] subTitles = getResources().getStringArray(R.array.appwidget_switch_subTitle_suggestion);
        String[] trackValues = getResources().getStringArray(R.array.appwidget_switch_trackingvalue_suggestion);
        if (CommonUtils.isOs14()) {
            keys = getResources().getStringArray(R.array.appwidget_switch_key_suggestion_14_0);
            titles = getResources().getStringArray(R.array.appwidget_switch_title_suggestion_14_0);
            subTitles = getResources().getStringArray(R.array.appwidget_switch_subTitle_suggestion_14_0);
            trackValues = getResources().getStringArray(R.array.appwidget_switch_trackingvalue_suggestion_13_5);
        }
        ArrayList<SmartSettingData> dataList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            SmartSettingData settingData = SmartSettingData.create(keys[i], titles[i], subTitles[i], WidgetMMKV.readBoolean(keys[i], true), false, trackValues[i]);
            settingData.setSupportPackage(packages[i]);
            // Skip switches whose app is missing or which this system version does not offer.
            if (!isSwitchAppInstalled(packages[i]) || ((CommonUtils.isCustomMessageStyle() && "appwidget-key-storage".equals(keys[i]) && CommonUtils.getTotalStorageGb() >= 256) || ((CommonUtils.isOs14() && "appwidget-key-local".equals(keys[i])) || ((CommonUtils.isOs14() && "appwidget-key-battery".equals(keys[i])) || ((CommonUtils.isOs14() && "appwidget-key-fast_contact".equals(keys[i])) || ((CommonUtils.isOs14() && "appwidget-key-contacts".equals(keys[i])) || ((CommonUtils.isOs14() && "appwidget-key-emotion".equals(keys[i])) || (CommonUtils.isOs14() && "appwidget-key-shortcut".equals(keys[i]))))))))) {
                // For example, in custom message style a device with 256 GB or more of total
                // storage hides the storage switch, while one with 128 GB keeps it. When isOs14 is
                // true, the local, battery, fast_contact, contacts, emotion and shortcut switches
                // are always skipped.
                continue;
            } else if (CommonUtils.isOs14()) {
                // The widget manager's display config hides an item only when it maps the item's
                // widget type to false. The item is kept when the config is null, lacks the type,
                // or maps it to true.
                HashMap<Integer, Boolean> displayConfig = WidgetManager.getInstance(this).getDisplayConfig();
                int widgetTypeByKey = CommonData.getWidgetTypeByKey(keys[i]);
                if (displayConfig == null || !displayConfig.containsKey(widgetTypeByKey) || !Boolean.FALSE.equals(displayConfig.get(widgetTypeByKey))) {
                    dataList.add(settingData);
                }
            } else {
                dataList.add(settingData);
            }
        }
        return dataList;
    }

    /**
     * Same listener behaviour as the resident list, attached to the suggestion RecyclerView.
     */
    private void loadSuggestionSettings() {
        List<SmartSettingData> smartData = loadSmartData();
        mSmartAdapter = new SettingItemAdapter(this, smartData, (smartSettingData, isChecked) -> {
            Logger.i(TAG, "onSettingItemClicked, data >> " + smartSettingData + " isChecked " + isChecked);
            if (isAppWidgetSettingItem(smartSettingData.getKey()) && isChecked) {
                gotoInCommonUsePage(this);
                return;
            }
            setSettingSwitchTracking(smartSettingData.getTrackValue(), isChecked);
            WidgetManager.getInstance(this).onSwitchChange(smartSettingData.getKey(), isChecked);
        });
        mSmartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRecyclerView.setAdapter(mSmartAdapter);
    }

    private void setManageExposureTracking() {
        // Sent once per onCreate; onNewIntent does not send it again.
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).track("Aitips_setting_Aitips_manage_PV");
    }

    private static void setSettingSwitchTracking(String trackValue, Boolean isChecked) {
        // Each change sends two parameters under the same event, first the name and then the
        // state. A null isChecked would throw, but the callers here pass an autoboxed primitive.
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackParam("Aitips_setting_widget_switch", "name", trackValue);
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackParam("Aitips_setting_widget_switch", "state", isChecked.toString());
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void onBusEvent(PackageChangeEvent packageChangeEvent) {
        Logger.i(TAG, "onBusEvent:WigAppChangeEvent, package : " + packageChangeEvent.getPackageName() + " type " + packageChangeEvent.actionType);
        // The event is ignored once the activity is finishing or destroyed, and also when it
        // carries no package name.
        if (!isFinishing() && !isDestroyed()) {
            String packageName = packageChangeEvent.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // Only packages named in the suggestion packages array trigger a rebuild, and the
            // resident list is not refreshed here.
            if (Arrays.asList(getResources().getStringArray(R.array.appwidget_switch_key_suggestion_packages)).contains(packageName)) {
                // The list is built on the thread that delivers the event; only the adapter swap
                // is posted to the UI thread.
                List<SmartSettingData> smartData = loadSmartData();
                runOnUiThread(() -> 
                    mSmartAdapter.setDataList(smartData));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.adaptDyColor(this, false);
        setContentView(R.layout.activity_smart_suggestion);
        // Order matters: initView finds the RecyclerViews that the two load calls fill, and
        // initLottieAnim acquires LottieHelper, which onDestroy releases.
        initView();
        initLottieAnim();
        loadAppWidgetSettings();
        loadSuggestionSettings();
        setManageExposureTracking();
        WidgetRegistry.getInstance().refresh();
        // Registered last, so package events arrive only after both adapters exist; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check limits LottieHelper.release to one call per acquire. Clearing mLottieAnim
        // also makes the over-scroll listener skip it from then on.
        if (mLottieAnim != null) {
            mLottieAnim.clearAnimation();
            mLottieAnim = null;
            LottieHelper.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both adapters are replaced with fresh ones that reload from resources and WidgetMMKV;
        // the layout, title and animation stay as onCreate set them.
        loadAppWidgetSettings();
        loadSuggestionSettings();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops all saved state, so a recreated activity rebuilds
        // everything from resources and stored values.
        outState.clear();
    }
}
