/*
 * Base for the 2x2 and 4x2 home-screen widget providers. It turns system widget callbacks into
 * EventBus events and pushes rendered RemoteViews to AppWidgetManager. onUpdate and onEnabled run
 * shared setup of widget sources and themes on one named handler, while onReceive, onDeleted and
 * onDisabled post enable, delete and disable events. Static state is shared by every provider
 * instance: one RemoteViewsDisplay per size type, both built on a common WidgetShowStateChanger.
 * updateRecyclerRemoteViews is the render path: it fills an empty display list, builds a receiver
 * layout with a themed title, sizes it and updates every widget of that size's provider.
 */
package com.transsion.kolun.assistant.smartwidget.provider;

import android.annotation.SuppressLint;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.event.WidgetDeleteEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetDisableEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.theme.ThemeManager;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SupportWidgetSource;
import com.transsion.kolun.assistant.smartwidget.widget.manager.WidgetShowStateChanger;
import com.transsion.kolun.assistant.smartwidget.widget.manager.display.RemoteViewsDisplay;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AppSettingsTrackEvent;
import unnamed.ContextHolder;
import unnamed.LazyBlockQueue;
import unnamed.Logger;
import unnamed.TaskScheduler;
import unnamed.TrackerManager;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    public static final String TAG = "BaseWidgetProvider";

    public static final String ACTION_REFRESH = "com.transsion.kolun.assistant.smartWidget.WIDGET_NOTIFY_REFRESH";
    public static final String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";
    public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

    /**
     * Size-type keys used by WidgetDisplayData and the render path.
     */
    public static final int WIDGET_SIZE_TYPE_2x2 = 0;
    public static final int WIDGET_SIZE_TYPE_4x2 = 1;
    /**
     * getTitleViewMarginTop returns these same values as literals.
     */
    public static final int WIDGET_TITLE_VIEW_MARGIN_TOP_MIN = 0;
    public static final int WIDGET_TITLE_VIEW_MARGIN_TOP_MIDDLE = 2;
    public static final int WIDGET_TITLE_VIEW_MARGIN_TOP_MAX = 4;
    /**
     * Static, so all provider instances share them; onDisabled of either provider resets them to
     * false and 0.
     */
    public static boolean mEnabled;
    public static int mLastNumColumns;
    public static int mLastNumRows;
    public static final String INTENT_KEY_SIZE_TYPE = "SIZE_TYPE";
    private static final String HANDLER_NAME = "smart_widget_handler";
    /**
     * Built on the first getThreadPoolExecutor call and reused afterwards.
     */
    private static ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Per-instance cache, filled by the first getWidgetCount call.
     */
    private AppWidgetManager mWidgetManager;

    /**
     * Keeps one RemoteViewsDisplay per size type. Both are constructed with the same
     * WidgetShowStateChanger, which stateChanger() returns.
     */
    public static class WidgetDisplayData {
        public static WidgetDisplayData displayHolder = new WidgetDisplayData();
        public final SparseArray<RemoteViewsDisplay> mRemoteDataMap = new SparseArray<>();
        public final WidgetShowStateChanger mShowStateChanger = new WidgetShowStateChanger();

        private WidgetDisplayData() {
            mRemoteDataMap.put(WIDGET_SIZE_TYPE_4x2,
                    new RemoteViewsDisplay(WIDGET_SIZE_TYPE_4x2, mShowStateChanger));
            mRemoteDataMap.put(WIDGET_SIZE_TYPE_2x2,
                    new RemoteViewsDisplay(WIDGET_SIZE_TYPE_2x2, mShowStateChanger));
        }

        /**
         * Only keys 0 and 1 are filled, so any other size type yields null here.
         */
        public RemoteViewsDisplay get(int widgetSize) {
            return mRemoteDataMap.get(widgetSize);
        }
    }

    /**
     * pageIndex must be a decimal string: "2" selects page 2, while a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static RemoteViews getRemoteView(int widgetSize, String pageIndex) {
        return display(widgetSize).getRemoteView(Integer.parseInt(pageIndex));
    }

    public static RemoteViewsDisplay display(int widgetSize) {
        return WidgetDisplayData.displayHolder.get(widgetSize);
    }

    public static WidgetShowStateChanger stateChanger() {
        return WidgetDisplayData.displayHolder.mShowStateChanger;
    }

    public abstract int widgetSizeType();

    /**
     * Only the column count matters and cellY is ignored: (4, 2) gives 1 (4x2), while (2, 2) or
     * (5, 2) gives 0 (2x2).
     */
    public static int calcCellSizeType(int cellX, int cellY) {
        if (cellX == 4) { //4x2
            return WIDGET_SIZE_TYPE_4x2;
        }
        return WIDGET_SIZE_TYPE_2x2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call lets AppWidgetProvider dispatch the standard widget actions to onUpdate,
        // onEnabled and the others before the custom check below.
        super.onReceive(context, intent);
        Logger.i(getTag(), "onReceive: " + intent.getAction());
        String action = intent.getAction();
        // All three actions are handled alike, by posting a WidgetEnableEvent that carries this
        // provider.
        if (TextUtils.equals(action, ACTION_REFRESH)
                || TextUtils.equals(action, ACTION_LOCALE_CHANGED)
                || TextUtils.equals(action, ACTION_BOOT_COMPLETED)) {
            EventBus.getDefault().post(new WidgetEnableEvent(this));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The shared setup runs on every update, not only when the first widget is enabled.
        initSmartWidget(context);
        Logger.i(getTag(),
                "onUpdate " + (appWidgetIds != null ? appWidgetIds.length : 0));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        initSmartWidget(context);
        Logger.i(getTag(), "enable");
    }

    /**
     * Any provider that is not a SmartWidget4x2Provider logs under the SmartWidgetProvider name.
     */
    private String getTag() {
        if (this instanceof SmartWidget4x2Provider) {
            return SmartWidget4x2Provider.class.getSimpleName();
        }
        return SmartWidgetProvider.class.getSimpleName();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.i(getTag(), "onDeleted" + (appWidgetIds != null ? appWidgetIds.length : 0));
        // One event per deletion callback, however many ids it carries, followed by an analytics
        // track call.
        EventBus.getDefault().post(new WidgetDeleteEvent(this));
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).track("Aitips_Remove");
    }

    /**
     * Counts the placed instances of the given provider class. The AppWidgetManager is fetched
     * once per provider object and then kept.
     */
    public int getWidgetCount(Context context, Class<? extends BaseWidgetProvider> cls) {
        if (mWidgetManager == null) {
            mWidgetManager = AppWidgetManager.getInstance(context);
        }
        ComponentName componentName = new ComponentName(context, cls);
        return mWidgetManager.getAppWidgetIds(componentName).length;
    }

    /**
     * Matches the size-type constants: 1 (4x2) for SmartWidget4x2Provider, otherwise 0 (2x2).
     */
    private int getWidgetSize() {
        if (this instanceof SmartWidget4x2Provider) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        Logger.i(getTag(), "onRestored");
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.i(getTag(), "disable");
        mEnabled = false;
        mLastNumColumns = 0;
        mLastNumRows = 0;
        EventBus.getDefault().post(new WidgetDisableEvent(this));
    }

    /**
     * Initialize the smart widget.
     */
    public static void initSmartWidget(Context context) {
        // Both initializers receive the handler that TaskScheduler returns for the same fixed
        // name.
        final Handler handler = TaskScheduler.getHandler(HANDLER_NAME);
        SupportWidgetSource.getInstance().initSupportWidget(context, handler);
        ThemeManager.getInstance(context).init(handler);
        Logger.i(TAG, "initSmartWidget ");
    }

    /**
     * Get the local pages of the given widget size type.
     *
     * @return pages array.
     */
    public static String[] getLocalPages(int widgetSizeType) {
        String[] pages = display(widgetSizeType).getLocalPages();
        Logger.i(TAG, "getLocalPages, widgetSizeType " + widgetSizeType+" ,pages "+Arrays.toString(pages));
        return pages;
    }

    /**
     * Static synchronized, so it locks the class and renders for 2x2 and 4x2 never run at the same
     * time.
     */
    public static synchronized void updateRecyclerRemoteViews(IWidgetRender.WidgetOption option, int sizeType) {
        Application context = ContextHolder.getApplication();
        if (context == null) {
            Logger.e(TAG, "updateRecyclerRemoteViews context null");
            return;
        }
        // Stops early when the count for the matching provider class is zero, so no layout is
        // built for an absent widget.
        int widgetCount = sizeType == WIDGET_SIZE_TYPE_4x2 ?
                CommonUtil.getCountOfWidget(context, SmartWidget4x2Provider.class) :
                CommonUtil.getCountOfWidget(context, SmartWidgetProvider.class);
        if (widgetCount == 0) {
            Logger.e(TAG, "updateRecyclerRemoteViews  widgetCount == 0");
            return;
        }
        RemoteViewsDisplay remoteData = display(sizeType);
        // Only an empty display is filled from SupportWidgetSource; a display that already holds
        // pages keeps them unchanged.
        if (remoteData.getDisplaySize() == 0) {
            List pageArray = SupportWidgetSource.getInstance().syncDisplayList(sizeType);
            remoteData.replaceAll(pageArray);
            Logger.i(TAG, "updateRecyclerRemoteViews list size: " + pageArray.size()+" of widgetSize: "+sizeType);
        }
        // A new receiver layout is built on each call, with only the title variant that fits the
        // theme color visible.
        RemoteViews remoteViews = updateTitleColor(context, ThemeManager.getInstance(context).getTitleColor());
        // On itel devices both title variants get 11sp text, whichever one is visible.
        if (CommonUtils.isItel()) {
            remoteViews.setTextViewTextSize(R.id.tv_ai_tips_white, TypedValue.COMPLEX_UNIT_SP, 11);
            remoteViews.setTextViewTextSize(R.id.tv_ai_tips_black, TypedValue.COMPLEX_UNIT_SP, 11);
        }
        renderRecyclerLayout(context, remoteViews, option, sizeType);
        renderRemoteView(context, remoteViews, sizeType);
        Logger.i(TAG, "updateRecyclerRemoteViews success of widgetSize: "+sizeType);
    }

    private static void renderRecyclerLayout(Context context, RemoteViews remoteViews,
            IWidgetRender.WidgetOption option, int sizeType) {
        final Intent intent = new Intent();
        // RemoteViews.setIntent calls the view's setRemoteAdapter method with this intent, which
        // carries a fixed adapter size of 7.
        intent.putExtra("remote_adapter_size", 7);
        remoteViews.setIntent(R.id.remoteReceiver, "setRemoteAdapter", intent);
        // Passes the receiver's resource id to widget_root through its setTransmissionView method.
        remoteViews.setInt(R.id.widget_root, "setTransmissionView", R.id.remoteReceiver);
        Logger.d(TAG, "renderRecyclerLayout widgetSize: " + sizeType + " ,option: " + option);
        int[] sizeParam = getSizeParam(context, option, sizeType);
        // The array order is width, height, title margin, as getSizeParam builds it.
        updateRemoteViewSize(remoteViews, sizeParam[0], sizeParam[1], sizeParam[2]);
        remoteViews.setInt(R.id.remoteReceiver, "setBackgroundColor",
                context.getColor(R.color.widget_root_bg_color));
    }

    private static int[] getSizeParam(Context context, IWidgetRender.WidgetOption option, int sizeType){
        int width;
        int height;
        int titleMargin;
        // The option's size is used only when both width and height are positive. Otherwise the
        // size type picks defaults: 2x2 is 134x150 dp and 4x2 is 298x150 dp, converted to pixels,
        // each with a title margin of 4. For example, an option with width 500 and height 0 falls
        // back to the defaults and also drops option.titleMargin.
        if (option != null && option.width > 0 && option.height > 0) {
            width = option.width;
            height = option.height;
            titleMargin = option.titleMargin;
        } else if (sizeType == WIDGET_SIZE_TYPE_2x2) {
            width = CommonUtils.dp2px(context, 134);
            height = CommonUtils.dp2px(context, 150);
            titleMargin = 4;
        } else {
            width = CommonUtils.dp2px(context, 298);
            height = CommonUtils.dp2px(context, 150);
            titleMargin = 4;
        }
        return new int[]{width,height, titleMargin};
    }

    private static void updateRemoteViewSize(RemoteViews remoteViews, int width, int height, int titleMargin) {
        // The layout width, height and margin setters exist only from API 31 (S); on older
        // releases the layout keeps the sizes from its XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The margin is given in dp, while width and height are given in px, matching the
            // units getSizeParam produces.
            remoteViews.setViewLayoutMargin(R.id.fl_ai_tips, RemoteViews.MARGIN_TOP, titleMargin, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutWidth(R.id.remoteReceiver, width, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(R.id.remoteReceiver, height, TypedValue.COMPLEX_UNIT_PX);
            // The background corner radius is 16dp on OS14 and 15dp on HiOS foldables above
            // version 13; other devices keep the layout's own radius.
            if (CommonUtils.isOs14()) {
                remoteViews.setViewOutlinePreferredRadius(R.id.iv_widget_bg, 16, TypedValue.COMPLEX_UNIT_DIP);
            } else if (CommonUtils.isFoldDevice() && CommonUtils.isVersionAboveThirteen && CommonUtils.isHios()) {
                remoteViews.setViewOutlinePreferredRadius(R.id.iv_widget_bg, 15, TypedValue.COMPLEX_UNIT_DIP);
            }
        }
    }

    /**
     * Updates every instance of the matching provider component at once; a size type other than 0
     * or 1 updates nothing but still logs success.
     */
    public static void renderRemoteView(Context context, RemoteViews remoteViews, int widgetSize) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (widgetSize == WIDGET_SIZE_TYPE_4x2) {
            appWidgetManager.updateAppWidget(new ComponentName(context, SmartWidget4x2Provider.class),
                    remoteViews);
        }
        if (widgetSize == WIDGET_SIZE_TYPE_2x2) {
            appWidgetManager.updateAppWidget(new ComponentName(context, SmartWidgetProvider.class),
                    remoteViews);
        }
        Logger.i(TAG, "renderRemoteView sizeType " + widgetSize + " success");
    }

    @SuppressLint("RemoteViewLayout")
    public static RemoteViews updateTitleColor(Context context, int titleColor) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_remote_widget_receiver);

        // Exactly one title view is shown: the white one for pure Color.WHITE, the black one for
        // any other color. For example, 0xFFEEEEEE still uses the black view, tinted with that
        // color.
        remoteViews.setViewVisibility(R.id.tv_ai_tips_white, (titleColor == Color.WHITE) ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.tv_ai_tips_black, (titleColor == Color.WHITE) ? View.GONE : View.VISIBLE);

        if (titleColor == Color.WHITE) {
            remoteViews.setTextColor(R.id.tv_ai_tips_white, titleColor);
        } else {
            remoteViews.setTextColor(R.id.tv_ai_tips_black, titleColor);
        }

        return remoteViews;
    }

    /**
     * Returns true only when the widget type, as a decimal string, is absent from the local pages
     * of every size type it supports. Type 3 counts as present if any of those page lists holds
     * "3", and an empty supportSizeTypes array yields true.
     */
    public static boolean isMultiWidgetAllRemoved(BaseWidget widget) {
        int type = widget.getWidgetType();
        int[] sizeTypes = widget.supportSizeTypes();
        for (int sizeType : sizeTypes) {
            boolean widgetPresent = Arrays.stream(display(sizeType).getLocalPages())
                    .anyMatch(s -> s.equals(String.valueOf(type)));
            if (widgetPresent) {
                return false;
            }
        }
        return true;
    }

    /**
     * One worker thread is created on demand and may end after 60 idle seconds because core
     * timeout is allowed. The same LazyBlockQueue is also passed in as the rejection handler.
     */
    public static synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        if (mThreadPoolExecutor != null) {
            return mThreadPoolExecutor;
        }
        LazyBlockQueue queue = new LazyBlockQueue();
        mThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, queue,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "widgetProvider") {
                            @Override
                            public void run() {
                                // The priority is lowered inside run, so it applies to the worker
                                // thread itself before any task runs.
                                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                super.run();
                            }
                        };
                    }
                }, queue);
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
        return mThreadPoolExecutor;
    }

    /**
     * 获取widgetTitleView的topMargin
     */
    public static int getTitleViewMarginTop(Context context, int countType) {
        boolean isLand = CommonUtils.isLandscape(context);
        if (isLand) {
            if (countType != 5) {
                return CommonUtils.isLargeScreen(context) ? 0 : 2;
            }
        } else if (CommonUtils.isLargeScreen(context)) {
            return 0;
        }
        return 4;
    }

}
