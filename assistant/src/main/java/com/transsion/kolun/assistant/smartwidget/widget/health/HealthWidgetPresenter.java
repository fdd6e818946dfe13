/*
 * Supplies HealthInfo to a listener by reading today's step count and calories from the
 * StepDataSource obtained through ServiceHub. Every read runs in refreshRunnable, posted on the
 * supplied Handler, so the callback arrives on that Handler's thread. refresh replaces any pending
 * post, and refreshDelayed repeats every delayTime while refreshEnabled is true. lastUpdateTime is
 * stamped by the widget and gates the refreshes that UserPresentEvent triggers.
 */
package com.transsion.kolun.assistant.smartwidget.widget.health;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.bean.HealthInfo;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;

import unnamed.Logger;
import unnamed.AlarmTimeUtil;
import unnamed.ServiceHub;
import unnamed.StepDataSource;

public class HealthWidgetPresenter {
    private static final String TAG = "HealthWidgetPresenter";
    private static final String PACKAGE_HEALTH = "com.transsion.healthlife";
    /**
     * The installed health app's version must be strictly newer than this value for
     * handleWidgetEvent to act.
     */
    private static final String sVersion = "2.3.0.89";
    public final Context context;
    public final Handler handler;
    public final OnHealthInfoChangeListener listener;
    /**
     * Read only by refreshIfEnabled at each cycle; false ends the loop.
     */
    public boolean refreshEnabled = false;
    public long lastUpdateTime = 0;
    public StepDataSource stepDataSource;

    public HealthWidgetPresenter(Context context, Handler handler, OnHealthInfoChangeListener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        // The field has no initializer, so this lookup runs on every construction.
        if (stepDataSource == null) {
            stepDataSource = ServiceHub.getInstance().getService(StepDataSource.class);
        }
    }

    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A null result, produced when calories are zero, is still passed on, and the listener
            // treats it as a request to hide.
            HealthInfo healthInfo = peekHealthInfo(HealthWidgetPresenter.this);
            if (listener != null) {
                listener.onHealthInfoUpdate(healthInfo);
            }
        }
    };

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void handleWidgetEvent(EventBus.Event event) {
        String healthVersion = CommonUtil.getApplicationVersionByPackageName(context, PACKAGE_HEALTH);
        // compareVersion must return a value above 0, meaning the installed version is newer than
        // sVersion.
        if (event instanceof UserPresentEvent && CommonUtils.compareVersion(healthVersion, sVersion) > 0) {
            // 在指定时间外，不显示，直接返回
            Logger.i(TAG, "handleWidgetEvent: UserPresentEvent");
            if (!AlarmTimeUtil.isInHourRange(21, 22)) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            Logger.i(TAG, "handleWidgetEvent: " + currentTime + ", " + lastUpdateTime);
            // A refresh happens when nothing has been stamped yet or the last stamp is from an
            // earlier day. A stamp from 21:00 the same day skips the refresh.
            if (!AlarmTimeUtil.isSameDay(currentTime, lastUpdateTime) || lastUpdateTime == 0) {
                refresh();
            }
        }
    }


    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void refresh() {
        // Removing the pending runnable before posting merges a burst of requests into a single
        // read.
        if (handler.hasCallbacks(refreshRunnable)) {
            handler.removeCallbacks(refreshRunnable);
        }
        handler.post(refreshRunnable);
    }

    public void refreshDelayed(long delayTime) {
        // Each run schedules the next one with the same delay. With 30000, reads happen at 30 s,
        // 60 s and so on until refreshEnabled is false.
        handler.postDelayed(() -> refreshIfEnabled(delayTime), delayTime);
    }

    private void refreshIfEnabled(long delayTime) {
        if (refreshEnabled) {
            refresh();
            refreshDelayed(delayTime);
        }
    }

    public final HealthInfo buildHealthInfo() {
        int stepCount = 0;
        int calorie = 0;
        // An empty value or the literal text "null" leaves the count at 0. Any other text goes to
        // Integer.parseInt, which throws NumberFormatException on non-numeric input.
        if (!TextUtils.isEmpty(stepDataSource.getTodayStepCount()) && !"null".equals(stepDataSource.getTodayStepCount())) {
            stepCount = Integer.parseInt(stepDataSource.getTodayStepCount());
            Logger.i(TAG, "getHealthInfo of steps: " + stepCount);
        }
        if (!TextUtils.isEmpty(stepDataSource.getStepCalories()) && !"null".equals(stepDataSource.getStepCalories())) {
            calorie = Integer.parseInt(stepDataSource.getStepCalories());
            Logger.i(TAG, "getHealthInfo of calories: " + calorie);
        }
        // Zero calories return null whatever the step count is. For example, steps "1200" with
        // calories "0" give null.
        if (calorie == 0) {
            return null;
        }
        return new HealthInfo(stepCount, calorie);
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public static HealthInfo peekHealthInfo(HealthWidgetPresenter presenter) {
        return presenter.buildHealthInfo();
    }

    public static OnHealthInfoChangeListener getListener(HealthWidgetPresenter presenter) {
        return presenter.listener;
    }

    public interface OnHealthInfoChangeListener {

        /**
         * 数据源更新回调。
         */
        void onHealthInfoUpdate(HealthInfo healthInfo);
    }
}
