/*
 * Holds one smart widget's shared state and turns its lifecycle changes into Operator
 * notifications, delivered through java.util.Observable to its registered observers. Subclasses
 * supply the renderers and the enable and display decisions; renderSelf, outRenderSelf and
 * aodRenderSelf delegate to those renderers, and renderSelf wraps its result in a menu container
 * unless the type is APP_WIDGET. Events come in two steps: interceptorEvent reports which event
 * types this widget takes, and onEventHandle routes the time, config, locale and package events.
 * Auto-disappear needs setAutoDisappear first; onWidgetShown then sets mDisappearTime from
 * mDisappearDuring, and onTimeTickChange hides the widget once that time has passed.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.transsion.kolun.assistant.common.components.event.AodSuggestionAsyncEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.PhoneNameChangedEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOffEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.UserForegroundEvent;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.config.SmartWidgetConfig;
import com.transsion.kolun.assistant.smartwidget.event.WidgetConfigChangeEvent;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SmartRemoteWidgetClient;
import com.transsion.kolun.assistant.smartwidget.widget.manager.WidgetShowStateChangeListener;

import java.util.List;
import java.util.Objects;
import java.util.Observable;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public abstract class BaseWidget extends Observable implements IWidgetEventHandle, WidgetShowStateChangeListener {
    private static final String TAG = "BaseWidget";
    /**
     * Identity of the widget: equals and hashCode compare only this value, so two instances of the
     * same class with the same type count as equal in sets and maps.
     */
    public int mWidgetType;
    public long mPriority;
    public final Context mContext;
    /**
     * Auto-disappear delay in milliseconds; while it is 0, onWidgetShown never sets a deadline.
     */
    private long mDisappearDuring = 0;
    /**
     * Absolute deadline in epoch milliseconds; values of 0 or below mean no deadline is pending,
     * and -1 is written after a disappear so the tick check cannot fire twice.
     */
    public long mDisappearTime = 0;
    public boolean mIsEnable = true;
    public boolean mIsWidgetDisplay = false;
    /**
     * Makes onWidgetShown set the deadline only on the first matching show; onWidgetDisappear
     * clears it so the next show sets a new deadline.
     */
    private boolean mIsWidgetAdded = false;
    public String mDotColor;

    public BaseWidget(Context context, int widgetType, long priority) {
        mContext = context;
        this.mWidgetType = widgetType;
        mPriority = priority;
    }

    /**
     * Returns null when the subclass has no AOD renderer; otherwise the renderer builds the list
     * from this widget's state.
     */
    public List<RemoteViews> aodRenderSelf() {
        IAODWidgetRender widgetRender = aodWidgetRender();
        if (widgetRender == null) {
            return null;
        }
        Logger.i(TAG, "renderSelf widgetType = " + getWidgetType() + " : color = " + mDotColor);
        return widgetRender.aodRender(this);
    }


    /**
     * A widget that is already shown gets an insert-or-refresh notification; one that is not shown
     * gets the SHOW operator instead.
     */
    public void checkShownDisplay() {
        if (isShown()) {
            display();
        } else {
            //notify provider move widgetProvider to TOP
            displayTop();
        }
    }

    /**
     * widgetProvider disappear.
     */
    public void disappear() {
        mIsWidgetDisplay = false;
        // Clearing the deadline keeps onTimeTickChange from calling disappear again on later
        // ticks.
        mDisappearTime = -1;
        notifyChange(Operator.OPERATOR_WIDGET_DISAPPEAR);
    }

    /**
     * widgetProvider display
     */
    public void display() {
        mIsWidgetDisplay = true;
        display(false);
    }

    public void displayTop() {
        mIsWidgetDisplay = true;
        notifyChange(Operator.OPERATOR_WIDGET_SHOW);
    }


    /**
     * isAod does not change the result: both display paths send the same insert-or-refresh
     * operator.
     */
    public void display(boolean isAod) {
        notifyChange(Operator.OPERATOR_WIDGET_INSERT_OR_REFRES);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BaseWidget that = (BaseWidget) obj;
        return mWidgetType == that.mWidgetType;
    }

    public int getDisplayIndex() {
        return SmartRemoteWidgetClient.getInstance().getWidgetShowIndex(mWidgetType);
    }

    public String getDotColor() {
        return mDotColor;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mWidgetType);
    }

    /**
     * interceptor event if return true
     */
    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Only these nine event types return true; every other event returns false.
        return event instanceof TimeChangedEvent ||
                event instanceof TimeTickEvent ||
                event instanceof WidgetConfigChangeEvent ||
                event instanceof LocalChangedEvent ||
                event instanceof ScreenOffEvent ||
                event instanceof PackageChangeEvent ||
                event instanceof AodSuggestionAsyncEvent ||
                event instanceof PhoneNameChangedEvent ||
                event instanceof UserForegroundEvent;
    }

    public boolean isPkgInstalled() {
        // The check runs on getDisplayPackages, which is an empty array unless a subclass
        // overrides it.
        return CommonUtil.isPackageEnabled(mContext, getDisplayPackages());
    }

    public boolean isShown() {
        return SmartRemoteWidgetClient.getInstance().isWidgetShown(mWidgetType);
    }

    /**
     * A null or empty size array supports nothing; with the default array {0, 1}, sizes 0 and 1
     * return true and, for example, 2 returns false.
     */
    public boolean isSupportSizeType(int size) {
        int[] sizeTypes = supportSizeTypes();
        if (sizeTypes == null || sizeTypes.length == 0) return false;
        for (int sizeType : sizeTypes) {
            if (sizeType == size) {
                return true;
            }
        }
        return false;
    }

    @CallSuper
    public void notifyChange(Operator operator) {
        Logger.i(TAG, "notifyChange widgetType " + mWidgetType + " operator " + operator.operator);
        // Observable delivers only after setChanged, so without this call notifyObservers would
        // send nothing; @CallSuper makes overrides keep this step.
        setChanged();
        notifyObservers(operator);
    }

    /**
     * Notify watchers that widget config changed.
     */
    public void notifyWidgetConfigChange(boolean isEnable) {
        // Passing false sends no notification at all.
        if (isEnable) {
            notifyChange(Operator.OPERATOR_WIDGET_REFRESH);
        }
    }

    @CallSuper
    @Override
    public void onEventHandle(EventBus.Event event) {
        Logger.d("BaseWidget", "onEventHandle: " + event);

        // Each check is a separate if rather than else-if; intercepted types with no branch here,
        // such as ScreenOffEvent or UserForegroundEvent, do nothing unless a subclass override
        // handles them.
        if (event instanceof TimeTickEvent || event instanceof TimeChangedEvent) {
            onTimeTickChange();
        }
        if (event instanceof WidgetConfigChangeEvent) {
            notifyWidgetConfigChange(true);
        }
        if (event instanceof LocalChangedEvent) {
            refresh();
        }
        if (event instanceof PackageChangeEvent) {
            refreshOnPackageChange((PackageChangeEvent) event);
        }
    }

    public void onTimeTickChange() {
        Logger.d("BaseWidget", "onTimeTickChange: mDisappearTime " + this.mDisappearTime + ", " + this.mWidgetType);
        // Example: shown at t=1000 with a 5000 ms delay gives a deadline of 6000; the first tick
        // after 6000 clears it and calls disappear, while ticks before 6000 do nothing.
        if (this.mDisappearTime > 0 && this.mDisappearTime < System.currentTimeMillis()) {
            this.mDisappearTime = -1;
            disappear();
        }
    }

    public void onOperationHandle(String operationKey, Bundle param) {

    }

    @Override
    public void onWidgetDisappear(int widgetId, int widgetType, int widgetSize) {
        if (widgetType == this.mWidgetType && mIsWidgetAdded) {
            Logger.d(TAG, "onWidgetDisappear: widgetType " + widgetType);
            mIsWidgetAdded = false;
        }
    }

    @Override
    public void onWidgetShown(int widgetId, int widgetType, int widgetSize, boolean isNewInstance) {
        // The deadline is set only for this widget's type, only on the first show since the last
        // disappear, and only when a delay is configured.
        if (widgetType == this.mWidgetType && !mIsWidgetAdded && mDisappearDuring > 0) {
            mIsWidgetAdded = true;
            mDisappearTime = System.currentTimeMillis() + mDisappearDuring;

            Logger.d(TAG, "onWidgetShown: widgetType " + widgetType + " mDisappearTime: " + mDisappearTime);

        }

        // Tracking runs on every matching show, whether or not a deadline was set; the size is
        // read again by widgetId rather than taken from the widgetSize argument.
        if (widgetType == this.mWidgetType) {
            int widgetSizeById = SmartRemoteWidgetClient.getInstance().getWidgetSizeById(widgetId);
            String widgetName = WidgetTypes.getWidgetName(mWidgetType);
            TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                    .trackWidgetShown(widgetName, mWidgetType, isNewInstance, widgetSizeById);
        }

    }

    /**
     * Returns null when the subclass supplies no outside renderer.
     */
    public RemoteViews outRenderSelf() {
        IOutWidgetRender outOfWidgetRender = outWidgetRender();
        Logger.d(TAG, "outRenderSelf render = " + outOfWidgetRender);

        if (outOfWidgetRender == null) {
            return null;
        }
        Logger.i(TAG, "renderSelf widgetType = " + getWidgetType() + " : color = " + mDotColor);
        return outOfWidgetRender.outRender(this);
    }


    public void refresh() {
        notifyChange(Operator.OPERATOR_WIDGET_REFRESH);
    }

    public void refreshDisplay(RemoteViews remoteViews) {
        notifyChange(Operator.create(Operator.OPERATOR_WIDGET_UPDATE_INFO, remoteViews));
    }

    public void refreshOnPackageChange(PackageChangeEvent event) {
        Logger.d(TAG, "refreshOnPackageChange event " + event.packageName + " type " + event.actionType);

        // A null or empty package list means the widget follows no packages, so the event is
        // ignored.
        String[] packages = getDisplayPackages();
        if (packages == null || packages.length == 0) {
            return;
        }
        handleOnPackageChange(packages, event);
    }

    public RemoteViews renderSelf(int widgetSize, IWidgetRender.RenderConfig config) {
        // The renderer is chosen per size type, and the matching WidgetOption comes from
        // IWidgetRender.getOptions for the same size; a null renderer gives a null result.
        IWidgetRender widgetRender = widgetRender(widgetSize);
        if (widgetRender == null) {
            return null;
        }
        IWidgetRender.WidgetOption option = IWidgetRender.getOptions(widgetSize);
        Logger.i(TAG, "renderSelf widgetType = " + getWidgetType() + " : config:" + config + " || option:" + option);
        RemoteViews remoteViews = widgetRender.render(this, config, option);
        // APP_WIDGET views are returned as rendered, without the menu wrapper.
        if (getWidgetType() == WidgetTypes.APP_WIDGET) {
            return remoteViews;
        }
        return wrapperIgnoreMenuTag(mContext, this, remoteViews);
    }

    public void resetDisappearTime() {
        // Restarts the countdown from the current time using the configured delay.
        mDisappearTime = System.currentTimeMillis() + mDisappearDuring;
    }

    public void resetPriority(long priority) {
        mPriority = priority;
    }

    /**
     * set widgetProvider auto disappear during time
     *
     * @param disappearDuring disappear time with mills
     */
    public void setAutoDisappear(long disappearDuring) {
        mDisappearDuring = disappearDuring;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public int[] supportSizeTypes() {
        return new int[]{0, 1};
    }

    @NonNull
    @Override
    public String toString() {
        return "BaseWidget{" +
                "mWidgetType=" + mWidgetType +
                ", mPriority=" + mPriority +
                ", mDisappearDuring=" + mDisappearDuring +
                ", mDisappearTime=" + mDisappearTime +
                '}';
    }

    public void disappear(int widgetType) {
        // The displayed flag is cleared only once BaseWidgetProvider reports that every instance
        // has been removed; the notification is sent in either case and carries widgetType.
        if (BaseWidgetProvider.isMultiWidgetAllRemoved(this)) {
            mIsWidgetDisplay = false;
        }
        notifyChange(Operator.create(Operator.EVENT_DISAPPEAR, widgetType));
    }

    public void disappear(boolean selected) {
        mIsWidgetDisplay = false;
        // The selected flag travels inside the operator so observers can tell which kind of
        // removal this was.
        notifyChange(Operator.create(Operator.EVENT_DISAPPEAR, selected));
    }

    /**
     * handle package add or remove.
     */
    private synchronized void handleOnPackageChange(String[] pkgNames, PackageChangeEvent event) {
        // Only names equal to the event's package are acted on; a name listed twice is handled
        // twice. The method is synchronized, so two package events are not handled on this widget
        // at the same time.
        for (String pkgName : pkgNames) {
            if (!TextUtils.equals(pkgName, event.packageName)) {
                continue;
            }
            Logger.d(TAG, "handle package change package " + pkgName + " action " + event.actionType);
            switch (event.actionType) {
                case Intent.ACTION_PACKAGE_CHANGED:
                    // The widget is shown only when shouldDisplay and isEnable are both true; if
                    // one is true and the other false, nothing happens and the switch breaks.
                    if (isPkgInstalled()) {
                        if (!shouldDisplay() && !isEnable()) {
                            Logger.w(TAG, "shouldDisplay false or isEnable false");
                            // The return leaves the whole method, so any later matching names in
                            // the list are not handled.
                            return;
                        }
                        Logger.i(TAG, "widget refresh enable ");
                        if (shouldDisplay() && isEnable()) {
                            checkShownDisplay();
                        }
                    } else {
                        Logger.i(TAG, "widget disappear disable ");
                        disappear();
                    }
                    break;
                case Intent.ACTION_PACKAGE_ADDED:
                    if (shouldDisplay() && isEnable()) {

                        checkShownDisplay();
                    }
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    // Removal hides the widget without checking shouldDisplay or isEnable.
                    disappear();
                    break;
                default:

                    break;
            }
        }
    }

    public abstract IOutWidgetRender<? extends BaseWidget> outWidgetRender();

    public abstract IAODWidgetRender<? extends BaseWidget> aodWidgetRender();

    public String[] getDisplayPackages() {
        // The default empty array makes refreshOnPackageChange return before any package handling.
        return new String[]{};
    }

    public abstract boolean isEnable();

    public abstract boolean shouldDisplay();

    public abstract IWidgetRender<? extends BaseWidget> widgetRender(int sizeType);

    /**
     * wrap remoteViews in a container that carries the "no more suggestions" menu when it is supported
     */
    private static RemoteViews wrapperIgnoreMenuTag(Context context, BaseWidget widget, RemoteViews remoteViews) {

        // If any argument is null, the views are returned unwrapped.
        if (widget == null || remoteViews == null || context == null) {
            return remoteViews;
        }

        RemoteViews wrapperViews;
        // Without menu support the content goes into a plain wrapper with no menu text; otherwise
        // a wrapper with the "no more suggestions" menu is used.
        if (!SmartWidgetConfig.getInstance().supportNoMoreSuggestionMenu()) {
            wrapperViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_none_hot_click_wrapper);
        } else {
            wrapperViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_hot_click_wrapper);
            String name = widget.getWidgetName();
            String pkg = remoteViews.getPackage();
            // If the widget type has no name, the app name of the rendered views' package is used.
            if (TextUtils.isEmpty(name)) {
                name = CommonUtil.getAppNameByPackage(context, pkg);
            }
            wrapperViews.setTextViewText(R.id.tv_menu_text, context.getString(R.string.no_more_suggestions) + " \"" + name + " \"");
            // For package p, name n and type 3 this gives "{packageName=p} {widgetName=n}
            // {widgetType=3}".
            wrapperViews.setTextViewText(R.id.tv_menu_extras, "{packageName=" + pkg + "} {widgetName=" + name + "} {widgetType=" + widget.mWidgetType + "}");
        }
        // The rendered views are nested inside the wrapper's fl_content container, and the wrapper
        // is what gets returned.
        wrapperViews.addView(R.id.fl_content, remoteViews);
        return wrapperViews;
    }

    private String getWidgetName() {
        return CommonData.getWidgetName(mContext, mWidgetType);
    }
}
