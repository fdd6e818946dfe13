/*
 * Shows a once-a-day step and calorie card and decides when it appears and disappears.
 * HealthWidgetPresenter reads the data on the shared Handler and pushes it back through
 * onHealthInfoUpdate. The card is displayed only when calories are above zero and
 * AlarmTimeUtil.isInHourRange(21, 22) holds. mFirstShowTime blocks a second showing on the same
 * calendar day. While the card is shown, onTimeTickChange refreshes the data every 5 minutes and
 * hides the card 30 minutes after it first appeared. onWidgetShown and onWidgetDisappear switch
 * the presenter's 30-second refresh loop on and off.
 */
package com.transsion.kolun.assistant.smartwidget.widget.health;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.smartwidget.bean.HealthInfo;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.AppSettingsTrackEvent;
import unnamed.AlarmTimeUtil;

public class HealthWidget extends BaseWidget implements HealthWidgetPresenter.OnHealthInfoChangeListener {
    private static final String TAG = "HealthWidget";

    public static final String PACKAGE_HEALTH = "com.transsion.healthlife";
    /**
     * 5 × 60 × 1000 = 300000 ms, the minimum gap between refreshes triggered by time ticks.
     */
    private static final long UPDATE_INTERVAL_TIME = 5 * 60 * 1000;

    /**
     * 30 × 60 × 1000 = 1800000 ms. It is given to setAutoDisappear and is also checked against
     * mFirstShowTime in onTimeTickChange.
     */
    private static final long DISAPPEAR_INTERVAL_TIME = 30 * 60 * 1000;

    public static final String[] SUPPORT_PACKAGES = new String[]{PACKAGE_HEALTH};

    private final HealthWidgetRender mWidgetRender;

    private final HealthWidgetPresenter mPresenter;

    /**
     * Latest data pushed by the presenter; null means today's calories read as zero.
     * HealthWidgetRender reads it through getHealthInfo and dereferences it.
     */
    private HealthInfo mHealthInfo;

    /**
     * Time of the last refresh driven by a tick. A value of 0 means the next tick copies the
     * presenter's lastUpdateTime into it first.
     */
    private long mRefreshTime = 0;
    /**
     * Time the card was first displayed today; 0 means it has not been shown today or the day has
     * rolled over.
     */
    private long mFirstShowTime = 0;

    public HealthWidget(Context context, Handler handler) {
        super(context, 2, WidgetPriority.PRIORITY_WIDGET_HEALTH);
        mWidgetRender = new HealthWidgetRender(context);
        // The widget registers itself as the listener, so onHealthInfoUpdate runs on the thread of
        // the handler passed in here.
        mPresenter = new HealthWidgetPresenter(context, handler, this);
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
    }

    @Override
    public void display() {
        // A first display stamps the presenter's lastUpdateTime. handleWidgetEvent uses that stamp
        // for its same-day check, and onTimeTickChange uses it as the starting point for
        // mRefreshTime. When the card is already visible, only the text is rebuilt and sent as an
        // update.
        if (!isShown()) {
            mPresenter.setLastUpdateTime(System.currentTimeMillis());
            displayTop();
        } else {
            RemoteViews remoteViews = mWidgetRender.refreshDataChange(mHealthInfo);
            if (remoteViews != null) {
                refreshDisplay(remoteViews);
            }
        }
    }

    @Override
    public int[] supportSizeTypes() {
        return new int[]{0};
    }

    @Override
    public IWidgetRender<HealthWidget> widgetRender(int layoutSizeType) {
        return mWidgetRender;
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

    @Override
    public String[] getDisplayPackages() {
        return SUPPORT_PACKAGES;
    }

    @Override
    public boolean shouldDisplay() {
        long nowTime = System.currentTimeMillis();
        // Once the card has been shown today, it is refused for the rest of that day. For example,
        // a first show at 21:05 makes a check at 21:40 the same day return false, while the next
        // day passes this test.
        if (mFirstShowTime > 0 && AlarmTimeUtil.isSameDay(nowTime, mFirstShowTime)) {
            return false;
        }
        return mHealthInfo != null && mHealthInfo.getCalorieCount() > 0;
    }

    @Override
    public String getDotColor() {
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#FD9128";
        }
        return mDotColor;
    }

    public HealthInfo getHealthInfo() {
        return mHealthInfo;
    }

    @Override
    public void onHealthInfoUpdate(HealthInfo healthInfo) {
        // Equal data is ignored, which avoids a redraw. The comparison depends on
        // HealthInfo.equals.
        if (mHealthInfo != null && mHealthInfo.equals(healthInfo)) {
            return;
        }
        mHealthInfo = healthInfo;
        Logger.i(TAG, "onHealthInfoUpdate, isShown " + isShown() + " mHealthInfo == null " + (mHealthInfo == null));
        // The presenter yields null when calories are zero, and that hides a card that is showing.
        if (mHealthInfo == null) {
            if (isShown()) {
                setDisappear();
            }
            return;
        }
        if (mHealthInfo.getCalorieCount() > 0) {
            // mFirstShowTime is set only on the first display, so the 30-minute timeout counts
            // from the first showing and not from later refreshes.
            if (AlarmTimeUtil.isInHourRange(21, 22)) {
                display();
                if (mFirstShowTime == 0) {
                    mFirstShowTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Returning true claims UserPresentEvent here; every other event falls back to
        // BaseWidget's rule.
        if (event instanceof UserPresentEvent) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public boolean isEnable() {
        // Both the base flag and the stored "appwidget-key-health" preference, which defaults to
        // true, must be true.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-health", true);
    }

    @Override
    public void onOperationHandle(String action, Bundle bundle) {
        super.onOperationHandle(action, bundle);
        // The action string matches the Intent built in HealthWidgetRender.render. A click hides
        // the card and then logs the click together with its bundle.
        if (action.equals("com.transsion.kolun.assistant.smartwidget.ACTION_HEALTH_CLICK")) {
            setDisappear();
            setStartHealthTracking(bundle);
        }
    }

    @Override
    public void onWidgetShown(int screenStateType, int widgetType, int sizeType, boolean firstShowWidget) {
        super.onWidgetShown(screenStateType, widgetType, sizeType, firstShowWidget);
        // Callbacks for other widget types are ignored.
        if (widgetType != mWidgetType) {
            return;
        }
        // An immediate read comes first, then a loop that repeats every 30 s. The flag is enabled
        // after refreshDelayed, but the first delayed run happens 30 s later, so the flag is
        // already true by then.
        mPresenter.refresh();
        mPresenter.refreshDelayed(30 * 1000);
        mPresenter.setRefreshEnabled(true);
    }

    @Override
    public void onWidgetDisappear(int closeReason, int widgetType, int sizeType) {
        super.onWidgetDisappear(closeReason, widgetType, sizeType);
        if (widgetType != mWidgetType) {
            return;
        }
        // Clearing the flag ends the loop when its next scheduled run finds it false.
        mPresenter.setRefreshEnabled(false);
    }

    /**
     * Clearing mHealthInfo lets the next identical update pass the equality check in
     * onHealthInfoUpdate. Zeroing mRefreshTime makes the next showing seed it again.
     */
    private void setDisappear() {
        mPresenter.setRefreshEnabled(false);
        disappear();
        mHealthInfo = null;
        mRefreshTime = 0;
    }


    private void setStartHealthTracking(Bundle bundle) {
        // Records the click with the widget name, the type, the region "whole" and the click
        // bundle.
        TrackerManager.getInstance()
                .getTracker(AppSettingsTrackEvent.class)
                .trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", bundle);
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        // Every event is forwarded to the presenter, which acts only on UserPresentEvent.
        mPresenter.handleWidgetEvent(event);
    }

    @Override
    public void onTimeTickChange() {
        super.onTimeTickChange();
        if (!isShown()) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        // On a new day mFirstShowTime resets to 0, which turns off the timeout below. Example:
        // first shown at 21:10 and ticking at 21:40 means 30 minutes have passed, so the card
        // disappears.
        if (!AlarmTimeUtil.isSameDay(nowTime, mFirstShowTime)) {
            mFirstShowTime = 0;
        }
        if (mFirstShowTime > 0) {
            if (nowTime - mFirstShowTime >= DISAPPEAR_INTERVAL_TIME) {
                Logger.i(TAG, "onTimeTickChange of disappear: " + nowTime + ", " + mFirstShowTime);
                setDisappear();
                return;
            }
        }
        // Example: a display at 21:00 stamps lastUpdateTime. A tick at 21:05 finds 5 minutes
        // elapsed, refreshes, and sets mRefreshTime to 21:05.
        if (mRefreshTime == 0) {
            mRefreshTime = mPresenter.getLastUpdateTime();
        }
        if (nowTime - mRefreshTime >= UPDATE_INTERVAL_TIME) {
            mPresenter.refresh();
            mRefreshTime = nowTime;
        }
    }
}
