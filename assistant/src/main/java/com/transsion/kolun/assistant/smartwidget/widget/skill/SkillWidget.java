/*
 * Implements a one-day guide card for the tips package. Its first-show time and a still-unclicked
 * flag are persisted through WidgetMMKV, so they survive re-creation. The constructor records the
 * first show time and picks a high or low priority. isEnable and shouldDisplay allow the card only
 * on that same calendar day and only while it has not been clicked. A click broadcast, or a time
 * tick more than 24 hours after the first show, calls disappear. Rendering is delegated to
 * SkillWidgetRender, and there are no AOD or outer renders.
 */
package com.transsion.kolun.assistant.smartwidget.widget.skill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.AlarmTimeUtil;
import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public class SkillWidget extends BaseWidget {

    private static final String TAG = "SkillWidget";

    /**
     * Only the tips package is reported as a display package.
     */
    private static final String[] SUPPORT_PACKAGES = {SkillWidget.SKILL_PACKAGE_NAME};
    private static final String KEY_FIRST_CLICK_SKILL_WIDGET = "key_click_skill_widget";
    private static final String KEY_FIRST_SHOW_TIME = "key_skill_widget_first_showTime";
    public static final String SKILL_MAIN_SCHEME_URL = "tips://deeplink/core/main";

    public static final String SKILL_PACKAGE_NAME = "com.transsion.tips";

    // one day
    private static final long DISAPPEAR_INTERVAL_TIME = 24 * 60 * 60 * 1000;

    private final SkillWidgetRender mRender;

    /**
     * This is true until the first click. It mirrors the stored KEY_FIRST_CLICK_SKILL_WIDGET value
     * and is loaded once in the constructor.
     */
    private boolean mIsFirstClick;
    private long mFirstShowTime;

    /**
     * A stored first-show time of 0 means none was recorded yet. The current time is then stored,
     * and the disappear time is set 24 hours later.
     */
    public SkillWidget(Context context) {
        super(context, 9, WidgetPriority.PRIORITY_WIDGET_SKILL);

        mRender = new SkillWidgetRender(context);

        long currentTime = System.currentTimeMillis();
        mFirstShowTime = WidgetMMKV.readLong(KEY_FIRST_SHOW_TIME, 0);
        mIsFirstClick = WidgetMMKV.readBoolean(KEY_FIRST_CLICK_SKILL_WIDGET, true);
        if (mFirstShowTime == 0) {
            mFirstShowTime = currentTime;
            mDisappearTime = currentTime + DISAPPEAR_INTERVAL_TIME;
            WidgetMMKV.writeLong(KEY_FIRST_SHOW_TIME, currentTime);
        }
        Logger.log(TAG, "mFirstShowTime: " + mFirstShowTime);

        // The comparison is strict. On the run that stores the first show time, the two values are
        // equal, so the low priority branch is taken. Later constructions on the same day get the
        // high priority and call display.
        if (currentTime > mFirstShowTime && AlarmTimeUtil.isSameDay(mFirstShowTime, currentTime)) {
            mPriority = 32767L;
            display();
        } else {
            mPriority = -32767L;
        }
    }

    private void setSkillTracking(Bundle extras) {
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackEvent("Aitips_FoldTips_click");
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", extras);
    }

    @Override
    public String[] getDisplayPackages() {
        return SUPPORT_PACKAGES;
    }

    @Override
    public String getDotColor() {
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#ffffe69d";
        }
        return mDotColor;
    }

    /**
     * All three must hold: the widget is enabled, and the tips package is installed and enabled.
     * Even then, the card is offered only on the first-show day and only until it is clicked.
     */
    @Override
    public boolean isEnable() {
        if (mIsEnable && CommonUtil.checkAppInstalled(mContext, SKILL_PACKAGE_NAME)
                && CommonUtil.checkAppEnabled(mContext, SKILL_PACKAGE_NAME)) {
            if (mFirstShowTime == 0 || AlarmTimeUtil
                    .isSameDay(mFirstShowTime, System.currentTimeMillis())) {
                // This uses the click flag loaded in the constructor. The click handler below
                // writes to both storage and this field.
                return mIsFirstClick;
            }
        }

        return false;
    }

    @Override
    public void onOperationHandle(String action, Bundle data) {
        super.onOperationHandle(action, data);
        if (action.equals("com.transsion.kolun.assistant.smartwidget.ACTION_SKILL_WIDGET_CLICK")) {
            // The flag is persisted and the field updated before disappear, so isEnable and
            // shouldDisplay both see the click immediately.
            WidgetMMKV.writeBoolean(KEY_FIRST_CLICK_SKILL_WIDGET, false);
            mIsFirstClick = false;

            disappear();

            setSkillTracking(data);
        }
    }

    @Override
    public void onTimeTickChange() {
        if (!isShown()) {
            return;
        }
        // check time to disappear
        long currentTime = System.currentTimeMillis();
        if (currentTime > mFirstShowTime + DISAPPEAR_INTERVAL_TIME) {
            Logger.log(TAG, "SkillWidget disappear... ");
            disappear();
        }
    }

    /**
     * This reads the click flag from storage, not from the field, alongside the same-day check
     * against the first-show time.
     */
    @Override
    public boolean shouldDisplay() {
        return AlarmTimeUtil.isSameDay(mFirstShowTime,
                System.currentTimeMillis()) && WidgetMMKV.readBoolean(KEY_FIRST_CLICK_SKILL_WIDGET, true);
    }

    @Override
    public IWidgetRender<SkillWidget> widgetRender(int sizeType) {
        return mRender;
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
