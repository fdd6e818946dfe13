/*
 * Main settings screen that lists sorted settings items and adds an update button with a red dot
 * when the algorithm update screen can be resolved. Work that may block, such as analytics
 * records, item loading, and querying or saving the update size through ApiRequest, runs on a
 * per-activity background HandlerThread. Results return to the main thread through runOnUiThread
 * or mainHandler. The red dot shows when the reported total update size is positive and differs
 * from the size saved when the user last opened the update screen. enter and exit bracket the
 * activity's life with the same hashCode-based key.
 */
package com.transsion.kolun.assistant.systemsettings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.systemsettings.SystemSettingsAdapter.SettingsItem;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;

import java.util.List;

import unnamed.AnalyticsManager;
import unnamed.CardClickEvent;
import unnamed.DeskAiSceneTracker;
import unnamed.ActivityTransitions;
import unnamed.KolunSettingsStore;
import unnamed.Logger;
import unnamed.SmartAssistantCleaner;

public class SystemSettingsActivity extends BaseActivity {
    private static final String TAG = "SystemSettingsActivity";
    /**
     * Created and started in onCreate and quit in onDestroy. bgHandler receives the load,
     * analytics and update-size tasks.
     */
    public HandlerThread bgThread;
    public Handler bgHandler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores, as a string, the update size the user last acknowledged by opening the update
     * screen.
     */
    private static final String KEY_TIME_OF_ALG_UPDATE_SIZE = "alg_update_size";
    public SystemSettingsAdapter settingsAdapter;
    public ImageView pictureView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Including hashCode lets each instance pair its own enter and exit calls.
        SmartAssistantCleaner.getInstance().enter(TAG + "_" + hashCode());
        setContentView(R.layout.activity_system_settings);
        Log.d(TAG, "SystemSettingsActivity onCreate");
        bgThread = new HandlerThread("common_bg_handler", Process.THREAD_PRIORITY_BACKGROUND);
        bgThread.start();
        // The handler is created after start so getLooper returns the running looper.
        bgHandler = new Handler(bgThread.getLooper());
        initView();
        bgHandler.post(SystemSettingsActivity::initApiAbilities);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "SystemSettingsActivity onDestroy");
        super.onDestroy();
        if (bgHandler != null) {
            Log.d(TAG, "SystemSettingsActivity onDestroy removeCallbacksAndMessages");
            // A null token removes all pending callbacks, so queued load or update-size tasks do
            // not start after destruction.
            bgHandler.removeCallbacksAndMessages(null);
        }
        if (bgThread != null) {
            bgThread.quitSafely();
            Log.d(TAG, "SystemSettingsActivity onDestroy mHandlerThread.quitSafely");
        }
        SmartAssistantCleaner.getInstance().exit(TAG + "_" + hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Reloads on every resume, so the list refreshes when the user returns from a sub-screen.
        bgHandler.post(this::loadSettings);
    }

    //bgThread
    public static void initApiAbilities() {
        AnalyticsManager.getInstance().forEvent(DeskAiSceneTracker.class).record("desk_AI");

        AnalyticsManager.getInstance().forEvent(CardClickEvent.class).record("Setting_Ability");
    }

    //bgThread
    private void loadSettings() {
        Log.d(TAG, "onResume - load data");
        List<SettingsItem> sortedSettingsItems = SystemSettingsHelper.getInstance().getSortedSettingsItems(this);
        Log.d(TAG, "onResume - load data finished");
        // Items are built off the main thread; only handing them to the adapter runs on the UI
        // thread.
        runOnUiThread(() -> applySettings(sortedSettingsItems));

        AnalyticsManager.getInstance().forEvent(CardClickEvent.class).record("smart_assistant_ai_home");
        Log.e("test1106", "SystemSettingsActivity onResume load data finished");
    }

    public final void initView() {
        setTitle(R.string.intelligent_title);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        if (CommonUtils.isAltBrand) {
            pictureView = findViewById(R.id.system_settings_picture);
            pictureView.setImageResource(R.mipmap.assistant_system_settings_itel);
        }

        setupRecycler();
        ((OverBoundNestedScrollView) findViewById(R.id.system_settings_scroll_view)).setUpOverScroll();

        // isAlgUpdateAvailable is evaluated only when external OCR is supported, because &&
        // short-circuits.
        boolean algUpdateAvailable = CommonUtils.isExOcrSupported && isAlgUpdateAvailable(this);
        if (algUpdateAvailable) {
            setupActionbarMore();
            postRedPointUpdate();
        }
    }

    public final void postRedPointUpdate() {
        bgHandler.post(this::updateRedPoint);
    }

    public final boolean isAlgUpdateAvailable(Context context) {
        // createAlgUpdateIntent never returns null, so this reduces to whether the update intent
        // can be resolved.
        return !isIntentUnavailable(context, createAlgUpdateIntent());
    }


    public final boolean isIntentUnavailable(Context context, Intent intent) {
        return intent != null && !ActivityTransitions.canResolveIntent(context, intent);
    }

    public final void setupActionbarMore() {
        // If the action bar has no more-view, no update button is shown.
        ImageView moreView = getActionbarMore();
        if (moreView != null) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setImageResource(R.drawable.ic_update_selector);
            moreView.setOnClickListener(this::onUpdateClicked);
        }
    }

    private void onUpdateClicked(View view) {
        //进入界面后消除红点
        ImageView redPointImageView = getActionbarMoreRedPoint();
        if (redPointImageView != null) {
            redPointImageView.setVisibility(View.GONE);
        }
        AnalyticsManager.getInstance().forEvent(CardClickEvent.class)
                .click("smart_assistant_ai_home_cl", "next", String.valueOf(-1));
        startActivity(createAlgUpdateIntent());
        // Saving the current size makes later updateRedPoint checks hide the dot until the
        // reported size changes.
        bgHandler.post(this::saveAlgUpdateSize);
    }

    private void updateRedPoint() {
        ImageView redPointImageView = getActionbarMoreRedPoint();
        // Without a red-dot view, the API query is skipped entirely.
        if (redPointImageView == null) {
            return;
        }
        boolean showAlgUpdateRedPoint = false;
        long algTotalFileUpdateSize = getAlgTotalFileUpdateSize();
        Logger.d(TAG, "initActionbarMoreRedPoint algTotalFileUpdateSize=" + algTotalFileUpdateSize);
        // Example: a reported 5000 with "5000" stored hides the dot, and 6000 shows it. A result
        // of 0, including any failed query, hides the dot whatever is stored.
        if (algTotalFileUpdateSize > 0) {
            String algUpdateSize = KolunSettingsStore.readString(KEY_TIME_OF_ALG_UPDATE_SIZE, "");
            showAlgUpdateRedPoint = !String.valueOf(algTotalFileUpdateSize).equals(algUpdateSize);
            Logger.d(TAG, "initActionbarMoreRedPoint visible=" + showAlgUpdateRedPoint);
        }
        // Copied into an effectively final local so the lambda can capture it.
        boolean finalShowAlgUpdateRedPoint = showAlgUpdateRedPoint;
        mainHandler.post(() -> setRedPointVisible(redPointImageView, finalShowAlgUpdateRedPoint));

    }

    public static void setRedPointVisible(ImageView redPointImageView, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        redPointImageView.setVisibility(visibility);
    }

    /**
     * Synchronous remote call, reached only from bgHandler tasks. A failed response or non-Long
     * content yields 0, which both callers treat as no update.
     */
    public final long getAlgTotalFileUpdateSize() {
        ApiRequest request = new ApiRequest.Builder()
                .channel("AiEngine")
                .apiName("OCRService")
                .apiMethod("getAlgTotalFileUpdateSize")
                .build();

        ApiResponse response = request.invoke();
        if (response.isSuccess()) {
            Object object = response.content();
            if (object instanceof Long) {
                return (Long) object;
            }
        }
        Logger.d(TAG, "isOCRSuggestionOpen api traffic fail!!!");
        return 0L;
    }

    private void saveAlgUpdateSize() {
        long algTotalFileUpdateSize = getAlgTotalFileUpdateSize();
        // A zero size is not written, so the previously stored value stays in place.
        if (algTotalFileUpdateSize > 0) {
            Logger.d(TAG, "initActionbarMore algTotalFileUpdateSize=" + algTotalFileUpdateSize);
            KolunSettingsStore.writeString(KEY_TIME_OF_ALG_UPDATE_SIZE, String.valueOf(algTotalFileUpdateSize));
        }
    }

    /**
     * A fresh intent is built on each call; both the resolvability check and the launch use it, so
     * they agree.
     */
    public final Intent createAlgUpdateIntent() {
        Intent intent = new Intent("com.transsion.kolun.aiservice.action.ALG_UPDATE_SETTING");
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public final void setupRecycler() {
        settingsAdapter = new SystemSettingsAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.settings_holder_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingsAdapter);

        // The alternate brand drops horizontal margins, but only when the layout params support
        // margins; setLayoutParams reapplies them.
        if (CommonUtils.isAltBrand) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(0);
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(0);
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    private void applySettings(List<SettingsItem> items) {
        // Called on the UI thread with the list that loadSettings built in the background.
        settingsAdapter.setItems(items);
    }

}
