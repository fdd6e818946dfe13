/*
 * Shows a settings screen with one switch that turns outer-screen suggestions on or off, plus a
 * looping Lottie animation chosen by day or night mode. The switch state is loaded from and
 * written to a preference key, which defaults to on. Each change posts a runnable on the main
 * looper. The runnable posts an OutSuggestionSupportEvent, asks the SecondaryHome channel to
 * remove all widgets when the switch is off, and reports the new state to tracking. The animation
 * is built in onResume and released in onDestroy, paired with LottieHelper acquire and release.
 */
package com.transsion.kolun.assistant.smartbrain.settings;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OutSuggestionSupportEvent;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartbrain.R;

import unnamed.LottieHelper;
import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.AppSettingsTrackEvent;
import unnamed.PreferenceHelper;

public class OuterSuggestionActivity extends BaseActivity {

    public RelativeLayout suggestionRow;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch suggestionSwitch;
    public ScrollView settingsScroll;
    public LottieAnimationView animationView;
    /**
     * Static, so the value outlives the activity; the checked-change handler updates it through
     * setOuterSuggestionEnabled.
     */
    public static boolean outerSuggestionEnabled;

    /**
     * Reads the switch again when the runnable runs rather than using a passed value, so it acts
     * on whatever state the switch holds at that moment.
     */
    private void onSwitchChanged() {
        EventBus.getDefault().post(new OutSuggestionSupportEvent(suggestionSwitch.isChecked()));
        disappearAllWidgets();
        reportSwitchState(suggestionSwitch.isChecked());
    }

    /**
     * Flips the switch by hand so that tapping the row acts like tapping the switch itself.
     */
    private void onRowClicked(Handler handler, Runnable runnable, View v) {
        final boolean switchChecked = suggestionSwitch.isChecked();
        suggestionSwitch.setChecked(!switchChecked);
        PreferenceHelper.writeBoolean("outer_suggestion_switch_status", !switchChecked);
        // setChecked above already fired the checked-change listener, which posted the runnable;
        // removeCallbacks drops that copy, so one row tap leads to a single onSwitchChanged run.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Persists the new state and updates the static flag before posting. For a direct tap on the
     * switch, this is the only path that queues onSwitchChanged.
     */
    private void onSwitchCheckedChanged(Handler handler, Runnable runnable, CompoundButton buttonView, boolean isChecked) {
        PreferenceHelper.writeBoolean("outer_suggestion_switch_status", isChecked);
        setOuterSuggestionEnabled(suggestionSwitch.isChecked());
        handler.post(runnable);
    }

    public static void setOuterSuggestionEnabled(boolean isEnabled) {
        outerSuggestionEnabled = isEnabled;
    }

    /**
     * 消除桌面所有的组件
     */
    public void disappearAllWidgets() {
        // Returns early while the switch is on, so widgets are removed only when suggestions are
        // turned off.
        if (suggestionSwitch.isChecked()) return;
        // Calls disappearAll on SmartBrainApiService over the SecondaryHome channel from the
        // main-looper runnable. A null response is logged as an error, the same as a failed one.
        ApiResponse response = new ApiRequest.Builder()
                .channel("SecondaryHome")
                .apiName("SmartBrainApiService")
                .apiMethod("disappearAll")
                .build()
                .invoke();
        if (response != null && response.isSuccess()) {
            Logger.i("OuterSuggestionActivity", "disappear to OuterSuggestionActivity success widgetType all");
        } else {
            Logger.i("OuterSuggestionActivity", "disappear to OuterSuggestionActivity error widgetType all");
        }
    }

    public final void initLottieAnim() {
        // acquire runs only when no view is held. onDestroy releases and nulls the field, so
        // repeated onResume calls acquire once, and that acquire is matched by one release.
        if (animationView == null) {
            LottieHelper.acquire();
        }
        animationView = findViewById(R.id.lottie_widget_out);
        // notNightMode is false only when the night bits of uiMode equal UI_MODE_NIGHT_YES; an
        // undefined or non-night setting both pick the normal assets.
        final boolean notNightMode = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setApplyingOpacityToLayersEnabled(true);

        if (!notNightMode) {
            animationView.setImageAssetsFolder("lottie/fold_widget_night/OutScreenImages");
            animationView.setAnimation("lottie/fold_widget_night/outScreen.json");
        } else {
            animationView.setImageAssetsFolder("lottie/fold_widget_normal/OutScreenImages");
            animationView.setAnimation("lottie/fold_widget_normal/outScreen.json");
        }
        animationView.playAnimation();
    }

    public final void initView() {
        setTitle(R.string.smart_suggestion_title);
        bindControls();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outer_suggestion);
        settingsScroll = findViewById(R.id.out_suggestions_setting);
        initView();
        setOverScrollBounceEffect(settingsScroll);
        // Track 事件，setting_outside_screen_tips 页面曝光
        TrackerManager.getInstance().get(AppSettingsTrackEvent.class).track("setting_outside_screen_tips_show");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears and nulls the view, then releases the helper once, matching the acquire made when
        // the field was null.
        if (animationView != null) {
            animationView.clearAnimation();
            animationView = null;
            LottieHelper.release();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        initLottieAnim();
    }

    public final void bindControls() {
        // A single main-looper handler is shared by the switch and row listeners, so
        // removeCallbacks in the row path can cancel the runnable the switch listener posted.
        final Handler handler = new Handler(Looper.getMainLooper());

        suggestionSwitch = findViewById(R.id.outerSuggestionInfo_switch);
        // The stored state is applied before any listener is attached, so restoring it neither
        // posts the runnable nor rewrites the preference; a missing key means on.
        suggestionSwitch.setChecked(PreferenceHelper.readBoolean("outer_suggestion_switch_status", true));
        final Runnable runnable = () -> onSwitchChanged();
        suggestionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSwitchCheckedChanged(handler, runnable, buttonView, isChecked);
        });

        suggestionRow = findViewById(R.id.outerSuggestionInfo);
        suggestionRow.setOnClickListener(view -> {
            onRowClicked(handler, runnable, view);
        });
    }

    public final void reportSwitchState(boolean switchChecked) {
        Bundle bundle = new Bundle();
        // Tracking receives "1" when the switch is on and "0" when it is off.
        bundle.putString("switch", switchChecked ? "1" : "0");
        // track，桌面外建议开关点击事件上报
        TrackerManager.getInstance().get(AppSettingsTrackEvent.class).track(bundle, "setting_outside_screen_tips_cl");
    }
}
