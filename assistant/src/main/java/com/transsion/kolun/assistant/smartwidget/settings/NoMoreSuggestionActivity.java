/*
 * Shows the no-more-suggestions settings screen: a scroll view holding a container into which
 * groups of suggestion settings can be inflated. onCreate sets the layout, title and views, then
 * wires a click on the scroll view that records a tracking event. SuggestionGroupHolder inflates
 * one group layout, keeps handles to its title and content views, and attaches it to the given
 * parent as soon as it is built.
 */
package com.transsion.kolun.assistant.smartwidget.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.commonapp.entity.WidgetAppInfo;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettingsTrackEvent;
import unnamed.TrackerManager;

public class NoMoreSuggestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag only; it does not match the class name.
     */
    private static final String TAG = "NotRecommendActivity";

    private LinearLayout mSettingContainer;
    private ScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before the findViewById calls below, or they return null
        // and initView fails.
        setContentView(R.layout.activity_not_recommend);
        setTitle(R.string.no_more_suggestions);
        mSettingContainer = findViewById(R.id.not_recommendContainer);
        mScrollView = findViewById(R.id.no_more_suggest_activity);
        setOverScrollBounceEffect(mScrollView);
        initView();
        loadAppSettings();
    }

    private void initView() {
        mScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the scroll view's own area sends the named event through the
                // tracker's AppSettingsTrackEvent.
                TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).track("Setting_Ability_Suggestion_Tips_cl");
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void loadAppSettings() {

    }

    private void loadWidgetSettings(WidgetTypes widgetTypes) {
        new SuggestionGroupHolder(NoMoreSuggestionActivity.this, mSettingContainer);
        getWidgetName(widgetTypes);
    }

    public void onWidgetsAdd(String widgetName) {

    }

    private void getWidgetName(WidgetTypes widgetTypes) {
    }

    /**
     * Public final fields let the caller fill the title and content; appInfos and textBuffer start
     * empty for that caller to populate.
     */
    public static class SuggestionGroupHolder {

        public final Context context;
        public final View rootView;
        public final TextView titleView;
        public final LinearLayout contentLayout;
        public final List<WidgetAppInfo> appInfos = new ArrayList<>();
        public final StringBuffer textBuffer = new StringBuffer();

        public SuggestionGroupHolder(Context context, ViewGroup parent) {
            this.context = context;
            // Inflating with attachToRoot false applies the parent's layout params without
            // attaching; the explicit addView below then attaches the group exactly once.
            this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_smart_suggestion_settings, parent, false);
            this.titleView = rootView.findViewById(R.id.tvSettingGroup);
            this.contentLayout = rootView.findViewById(R.id.settingContent);
            parent.addView(rootView);
        }
    }
}
