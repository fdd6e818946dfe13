/*
 * Decides when a survey card appears among the widgets and opens the questionnaire when the card
 * is tapped. At 8:00 a time tick asks QuestionnaireClient for questionnaires and turns the first
 * one's trigger conditions into a SurveyConfig. While a config exists and the card is hidden,
 * usage minutes, clicks on the listed widget actions and showings of this widget type are counted
 * and saved in WidgetMMKV, so progress survives restarts. Once minutes reach the configured days
 * and either the click or switch target is met, the counters reset and the card shows. It is
 * hidden again after three days shown or when tapped; a tap also drops the config.
 */
package com.transsion.kolun.assistant.smartwidget.widget.survey;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.gardedex.sdk.QuestionnaireClient;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import unnamed.AlarmTimeUtil;
import unnamed.AppSettingsTrackEvent;
import unnamed.JsonUtil;
import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.ShellCommandHandler;
import unnamed.DebugController;

public class SurveyWidget extends BaseWidget implements ShellCommandHandler {

    /**
     * A single render instance is reused for every size request.
     */
    private final SurveyWidgetRender mRender;
    /**
     * Minutes per day, because mUseMinutes grows by one on each time tick.
     */
    public static final int MINUTE_OF_DAY = 1440;
    /**
     * Null means no active questionnaire: no counting happens, and ticks force mShouldDisplay to
     * false.
     */
    private SurveyConfig mSurveyConfig;
    /**
     * Persisted flag that the card has been triggered. Clicks and switches are not counted while
     * it is true.
     */
    private             boolean mWidgetShow;
    public static final String TAG = "SurveyWidget";
    private int     mClickCount;
    private int     mSwitchCount;
    private int     mUseMinutes;
    /**
     * Value reported by shouldDisplay. It mirrors mWidgetShow, except that a tick without a config
     * forces it to false.
     */
    private boolean mShouldDisplay;
    /**
     * Actions whose arrival counts as one click toward the click target. The survey card's own
     * click action is included.
     */
    private final String[] mValidAction = {
            "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_1",
            "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_2",
            "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_3",
            "com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_4",
            "com.transsion.kolun.assistant.smartwidget.ACTION_HEALTH_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_WEATHER_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_NEW_TODO_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_BLANK_TODO_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_ALARM",
            "com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_ALARM",
            "com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_CLICK",
            "com.transsion.kolun.assistant.smartwidget.START_BOOMPLAY",
            "com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_SCHEDULE_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_MOOD_TRANSFER_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_PAY_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_EMPTYSCHEDULE_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_SKILL_WIDGET_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_EMPTY_BLANKSCHEDULE_CLICK",
            "com.transsion.kolun.assistant.smartwidget.ACTION_SURVEY_WIDGET_CLICK",
    };

    public SurveyWidget(Context context) {
        super(context, 11, WidgetPriority.PRIORITY_WIDGET_SURVEY);
        mRender = new SurveyWidgetRender(context);
        //init response data
        String surveyString = WidgetMMKV.readString("widget_survey_config");
        Logger.d(TAG, "config: " + surveyString);
        if (!TextUtils.isEmpty(surveyString)) {
            mSurveyConfig = JsonUtil.parseObject(surveyString, SurveyConfig.class);
        }
        mClickCount = WidgetMMKV.readInt("widget_click_count", 0);
        mSwitchCount = WidgetMMKV.readInt("widget_switch_count", 0);
        mUseMinutes = WidgetMMKV.readInt("widget_use_minutes", 0);
        // Both flags start from the persisted show flag, so a card that was showing before a
        // restart is displayed again.
        mWidgetShow = mShouldDisplay = WidgetMMKV.readBoolean("widget_survey_show", false);
        if (mWidgetShow) {
            display();
        }
        Logger.d(TAG,
                "init data, widgetShow: " + mWidgetShow + ", useMinutes: " + mUseMinutes +
                        ", clickCount: " + mClickCount + ", switchCount: " + mSwitchCount);

        // Registers cmd so the usage minutes can be set from a debug shell command.
        DebugController.registerDebuggable(TAG, this);

    }

    /**
     * Only the first questionnaire is used. Any missing or zero threshold discards it; for example
     * useDay 2 with clickCount 5 but no switchCount leaves the old config in place. The existing
     * counters are kept when a new config is stored.
     */
    private void handleQuestionData(List<QuestionnaireClient.ResultData> datas) {
        if (mWidgetShow) {
            //The response still exists and displays again
            return;
        }
        // The caller only passes a non-empty list, so index 0 exists.
        QuestionnaireClient.ResultData data = datas.get(0);
        String surveyId = data.getQuestionnaireId();
        String condition = data.getTriggerCondition();
        Logger.d(TAG, "getQuestionnaires data, surveyId: " + surveyId + ", condition: " + condition);
        try {
            JSONObject jsonObject = JsonUtil.parseObject(condition);
            if (jsonObject != null) {
                JSONObject condition1 = jsonObject.getJSONObject("condition1");
                int useDay = 0;
                if (condition1 != null && condition1.containsKey("useDay")) {
                    useDay = condition1.getInteger("useDay");
                }

                JSONObject condition3 = jsonObject.getJSONObject("condition3");
                int clickCount = 0;
                int switchCount = 0;
                if (condition3 != null && condition3.containsKey("clickCount")) {
                    clickCount = condition3.getInteger("clickCount");
                }
                if (condition3 != null && condition3.containsKey("switchCount")) {
                    switchCount = condition3.getInteger("switchCount");
                }
                Logger.d(TAG,
                        "getQuestionnaires data, useDay: " + useDay
                                + ", clickCount: " + clickCount + ", switchCount: " + switchCount);
                // a missing or zero condition makes the data invalid
                if (useDay == 0 || clickCount == 0 || switchCount == 0) {
                    return;
                }

                //data effective
                mSurveyConfig = new SurveyConfig(surveyId, useDay, clickCount, switchCount);
                WidgetMMKV.writeString("widget_survey_config", JsonUtil.toJSONString(mSurveyConfig));
            }
        } catch (Exception e) {
            // A malformed condition or a non-integer value lands here and leaves mSurveyConfig
            // unchanged.
            Logger.e(TAG, "parse data error : " + e.getMessage());
        }
    }

    /**
     * Zeroes all three counters in memory and in storage, then sets both show flags. Because
     * minutes restart at zero when the card appears, the three-day limit counts from that moment.
     */
    private void resetParam(boolean show) {
        mClickCount = 0;
        WidgetMMKV.writeInt("widget_click_count", mClickCount);
        mSwitchCount = 0;
        WidgetMMKV.writeInt("widget_switch_count", mSwitchCount);
        mUseMinutes = 0;
        WidgetMMKV.writeInt("widget_use_minutes", mUseMinutes);
        mWidgetShow = show;
        WidgetMMKV.writeBoolean("widget_survey_show", mWidgetShow);
        mShouldDisplay = show;
    }

    /**
     * Sends two events: a fixed named event and a click event tagged with this widget's name and
     * type and the area "whole".
     */
    private void setSurveyTracking(Bundle bundle) {
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).track("Aitips_Questionnaire_cl");
        TrackerManager.getInstance().getEvent(AppSettingsTrackEvent.class).trackClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", bundle);
    }

    @Override
    public String getDotColor() {
        if (TextUtils.isEmpty(mDotColor)) {
            // Falls back to a default colour when no dot colour has been set.
            mDotColor = "#ffffe69d";
        }
        return mDotColor;
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public void onOperationHandle(String action, Bundle bundle) {
        super.onOperationHandle(action, bundle);
        if (Arrays.asList(mValidAction).contains(action)) {
            // A click counts only while a config exists and the card has not yet been triggered.
            if (mSurveyConfig != null && !mWidgetShow) {
                WidgetMMKV.writeInt("widget_click_count", ++mClickCount);
            }
        }
        if (action.equals("com.transsion.kolun.assistant.smartwidget.ACTION_SURVEY_WIDGET_CLICK")) {
            //filter config invalid data
            if (mSurveyConfig == null) {
                return;
            }

            //display false
            mShouldDisplay = mWidgetShow = false;
            WidgetMMKV.writeBoolean("widget_survey_show", mWidgetShow);

            //pull up questionnaire dialog
            QuestionnaireClient.getInstance(mContext).showQuestionnaire(mContext,
                    mSurveyConfig.getSurveyID(), false, result -> {
                        // Whatever the result, the config is cleared in memory and storage, which
                        // stops all counting until a later 8:00 fetch stores a new one.
                        mSurveyConfig = null;
                        WidgetMMKV.writeString("widget_survey_config", "");
                    });
            // Hides the card at once, without waiting for the dialog to finish.
            disappear();

            //event report
            setSurveyTracking(bundle);
        }
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        // Returns null: this widget supplies no AOD render.
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

    @Override
    public boolean shouldDisplay() {
        return mShouldDisplay;
    }

    @Override
    public IWidgetRender<SurveyWidget> widgetRender(int sizeType) {
        return mRender;
    }


    @Override
    public void cmd(FileDescriptor fd, PrintWriter pw, String[] args, int start) {
        try {
            if ("useMinutes".equals(args[start++])) {
                mUseMinutes = Integer.parseInt(args[start]);
                WidgetMMKV.writeInt("widget_use_minutes", mUseMinutes);
            }
        } catch (Exception exception) {
            pw.println(exception);
        }
    }

    @Override
    public void onTimeTickChange() {
        // The minute is counted before the thresholds are checked, so this tick's minute already
        // counts toward them.
        if (mSurveyConfig != null) {
            WidgetMMKV.writeInt("widget_use_minutes", ++mUseMinutes);
        }

        //request questionnaire data, 8am request
        if (AlarmTimeUtil.isCurrentTime(8, 0)) {
            // The fetch is asynchronous, so a config it stores takes effect only on later ticks.
            QuestionnaireClient.getInstance(mContext).getQuestionnaires(datas -> {
                if (datas != null && datas.size() > 0) {
                    handleQuestionData(datas);
                }
            });
        }

        if (mSurveyConfig == null) {
            mShouldDisplay = false;
            return;
        }

        int targetDay = mSurveyConfig.getUseDay();
        int targetClickCount = mSurveyConfig.getClickCount();
        int targetSwitchCount = mSurveyConfig.getSwitchCount();
        Logger.d(TAG,
                "mWidgetShow: " + mWidgetShow
                        + ", mUseMinutes: " + mUseMinutes
                        + ", targetDay: " + targetDay
                        + ", mClickCount: " + mClickCount + ", targetClickCount: " + targetClickCount
                        + ", mSwitchCount: " + mSwitchCount + ", targetSwitchCount: " + targetSwitchCount);
        //hide the survey once it has been shown for three days
        if (mWidgetShow && mUseMinutes >= 3 * MINUTE_OF_DAY) {
            resetParam(false);
            disappear();
            return;
        }
        // Example: with useDay 2, clickCount 5 and switchCount 3, the card shows once 2880 minutes
        // have passed and there have been 5 clicks or 3 switches, whichever comes first.
        if (mUseMinutes >= targetDay * MINUTE_OF_DAY) {
            // click count or switch count reached its target
            if (mClickCount >= targetClickCount || mSwitchCount >= targetSwitchCount) {
                //display true
                resetParam(true);
                displayTop();
            }
        }
    }

    @Override
    public void onWidgetShown(int page, int widgetType, int gridSize, boolean visible) {
        super.onWidgetShown(page, widgetType, gridSize, visible);
        // Counts a switch only when the widget being shown is this widget's own type, a config
        // exists and the card is not yet triggered.
        if (widgetType == mWidgetType && mSurveyConfig != null && !mWidgetShow) {
            WidgetMMKV.writeInt("widget_switch_count", ++mSwitchCount);
        }
    }
}
