/*
 * Builds the RemoteViews for a schedule widget from a ScheduleWidget's event list. render inflates
 * the schedule layout, applies grid-size layout tweaks through updateWidgetSize on Android S and
 * later, and colours text and images from the current skin. It then attaches a click to the
 * content area that launches a calendar app and fires an operation PendingIntent tagged with the
 * widget size. Last, it fills the event rows, up to three when CommonUtils.isXos() is true and up
 * to two otherwise. The row setters build on each other, each filling the earlier rows before its
 * own, so the order of their visibility calls decides which rows end up shown.
 */
package com.transsion.kolun.assistant.smartwidget.widget.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.theme.ThemeManager;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.List;

import unnamed.Logger;
import unnamed.ScheduleEvent;

/**
 * Renderer for ScheduleWidget whose only instance state is the context, so each render call starts
 * from a newly created SuperRemoteViews and never reuses views from a previous call.
 */
public class ScheduleWidgetRender extends BaseWidgetRender<ScheduleWidget> {
    private static final String TAG = "ScheduleWidgetRender";
    /**
     * Used for string and integer resources, package-manager lookups, the skin and theme
     * singletons, and building PendingIntents.
     */
    private final Context mContext;
    /**
     * Name of the TextView setter that RemoteViews.setInt invokes by reflection, so it must match
     * the method name exactly.
     */
    private static final String SET_MAXLINES = "setMaxLines";
    /**
     * The calendar apps are tried in the order these two constants are declared: this package
     * first, then the one below as fallback.
     */
    private static final String PACKAGE_NAME_TRANSSION_CALENDAR = "com.transsion.calendar";
    private static final String PACKAGE_NAME_GOOGLE_CALENDAR = "com.google.android.calendar";
    private static final int XOS_SHOW_MAX_COUNT = 3;
    private static final int HIOS_SHOW_MAX_COUNT = 2;
    public ScheduleWidgetRender(Context context) {
        mContext = context;
    }

    /**
     * Inflates the empty-state layout from this app's own package, through the base class helper.
     */
    private SuperRemoteViews createEmptyScheduleWidget() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_empty_schedule);
    }

    /**
     * Inflates the layout with three event rows plus title; render always uses this layout and
     * relies on row visibility to show fewer events.
     */
    private SuperRemoteViews createScheduleWidget() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_schedule);
    }

    /**
     * Fills the empty-state texts; setViewLayoutWidth and setViewLayoutHeight are API 31 calls,
     * which the annotation suppresses the lint check for.
     */
    @SuppressLint("NewApi")
    private void updateEmptySchedule(RemoteViews rv, int gridSize) {
        // When the first calendar app is not enabled, the button text is replaced by a prompt
        // string; otherwise it keeps the layout's own text.
        if (!CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_TRANSSION_CALENDAR)) {
            rv.setTextViewText(R.id.new_schedule, mContext.getString(R.string.check_new_google_schedule));
        }
        rv.setTextViewText(R.id.emptyschedule_title, mContext.getString(R.string.widget_schedule_title));
        rv.setTextViewText(R.id.emptyschedule_date, mContext.getString(R.string.widget_emptyschedule_data));
        // Only the smallest grid size resizes the button: 150x47 dp, or 150x33 dp when isXos is
        // true, because the later height action on the same view replaces the earlier one.
        if (gridSize == 1) {
            rv.setViewLayoutWidth(R.id.new_schedule, 150f, TypedValue.COMPLEX_UNIT_DIP);
            rv.setViewLayoutHeight(R.id.new_schedule, 47f, TypedValue.COMPLEX_UNIT_DIP);
            if (CommonUtils.isXos()) {
                rv.setViewLayoutHeight(R.id.new_schedule, 33f, TypedValue.COMPLEX_UNIT_DIP);
            }
            rv.setInt(R.id.new_schedule, "setBackgroundResource", R.drawable.bg_btn_empty_schedule_4x2);
        }
    }

    /**
     * Applies size-dependent margins, heights, text sizes and line limits; these RemoteViews
     * layout setters need API 31, and render calls this only on S or later inside a catch. Later
     * actions on the same view override earlier ones, so the baseline block runs first and the
     * switch then adjusts it.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews remoteViews, int gridSize) {
        // Baseline for non-dimen, non-Xos layouts: fixed dp margins around the title and first two
        // rows, two-line titles and a 47 dp button.
        if (!CommonUtils.isDimenLayout() && !CommonUtils.isXos()) {
            remoteViews.setViewLayoutMargin(R.id.text_title, RemoteViews.MARGIN_END, 14f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.layout_schedule1, RemoteViews.MARGIN_END, 10f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.layout_schedule2, RemoteViews.MARGIN_END, 10f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.text_title, RemoteViews.MARGIN_BOTTOM, 5f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.layout_schedule1, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.layout_schedule2, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setInt(R.id.text_schedule_title1, SET_MAXLINES, 2);
            remoteViews.setInt(R.id.text_schedule_title2, SET_MAXLINES, 2);
            remoteViews.setViewLayoutHeight(R.id.new_schedule, 47f, TypedValue.COMPLEX_UNIT_DIP);
            // Compact buttons take 44 dp instead; e.g. grid size 1, non-Xos, non-dimen, compact
            // gives a queued height of 47 then 44, so 44 dp is shown.
            if (CommonUtils.isCompactButton()) {
                remoteViews.setViewLayoutHeight(R.id.new_schedule, 44f, TypedValue.COMPLEX_UNIT_DIP);
            }
        }
        // Grid sizes 1 to 5 are tuned; any other value keeps only the baseline. Case 4 changes
        // nothing for non-Xos, and case 5 ignores isXos entirely.
        switch (gridSize) {
            case 1:
                // Xos devices using dimen layouts get no changes for this size; only fixed-dp
                // layouts are shrunk here.
                if (CommonUtils.isXos()) {
                    if (!CommonUtils.isDimenLayout()) {
                        remoteViews.setViewLayoutMargin(R.id.text_schedule_title1, RemoteViews.MARGIN_TOP, 1f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_schedule_title2, RemoteViews.MARGIN_TOP, 1f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_schedule_title3, RemoteViews.MARGIN_TOP, 1f, TypedValue.COMPLEX_UNIT_DIP);
                        // Row heights come from a dimension resource while text sizes below are
                        // fixed dp values.
                        remoteViews.setViewLayoutHeightDimen(R.id.text_schedule1, R.dimen.widget_regular_dp_middle);
                        remoteViews.setViewLayoutHeightDimen(R.id.text_schedule2, R.dimen.widget_regular_dp_middle);
                        remoteViews.setViewLayoutHeightDimen(R.id.text_schedule3, R.dimen.widget_regular_dp_middle);
                        remoteViews.setTextViewTextSize(R.id.text_schedule1, TypedValue.COMPLEX_UNIT_DIP, 10f);
                        remoteViews.setTextViewTextSize(R.id.text_schedule2, TypedValue.COMPLEX_UNIT_DIP, 10f);
                        remoteViews.setTextViewTextSize(R.id.text_schedule3, TypedValue.COMPLEX_UNIT_DIP, 10f);
                        remoteViews.setTextViewTextSize(R.id.text_schedule_title1, TypedValue.COMPLEX_UNIT_DIP, 9f);
                        remoteViews.setTextViewTextSize(R.id.text_schedule_title2, TypedValue.COMPLEX_UNIT_DIP, 9f);
                        remoteViews.setTextViewTextSize(R.id.text_schedule_title3, TypedValue.COMPLEX_UNIT_DIP, 9f);
                        remoteViews.setViewLayoutHeightDimen(R.id.text_schedule_title1, R.dimen.text_schedule_title1_middle);
                        remoteViews.setViewLayoutHeightDimen(R.id.text_schedule_title1, R.dimen.text_schedule_title1_middle);
                        remoteViews.setViewLayoutHeightDimen(R.id.text_schedule_title1, R.dimen.text_schedule_title1_middle);
                        // The three colour bars are narrowed to 6x19 dp and given their images
                        // here; updateResource, called after this in render, sets images on these
                        // same ids again.
                        remoteViews.setViewLayoutWidth(R.id.img_schedule_bar1, 6f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutHeight(R.id.img_schedule_bar1, 19f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutWidth(R.id.img_schedule_bar2, 6f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutHeight(R.id.img_schedule_bar2, 19f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutWidth(R.id.img_schedule_bar3, 6f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutHeight(R.id.img_schedule_bar3, 19f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setImageViewResource(R.id.img_schedule_bar1, R.mipmap.ic_widget_schedule_rectangle1);
                        remoteViews.setImageViewResource(R.id.img_schedule_bar2, R.mipmap.ic_widget_schedule_rectangle2);
                        remoteViews.setImageViewResource(R.id.img_schedule_bar3, R.mipmap.ic_widget_schedule_rectangle3);
                    }
                } else {
                    // Dimen layouts read margins from dimension resources instead of hard-coded
                    // dp, so each screen configuration can supply its own values.
                    if (CommonUtils.isDimenLayout()) {
                        if (CommonUtils.isAd11Layout()) {
                            remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule1, RemoteViews.MARGIN_TOP, R.dimen.layout_schedule1_top_ad11_4x6);
                            remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule2, RemoteViews.MARGIN_TOP, R.dimen.layout_schedule2_top_ad11_4x6);
                            remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule1, RemoteViews.MARGIN_END, R.dimen.layout_schedule_end_ad11_4x6);
                            remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule2, RemoteViews.MARGIN_END, R.dimen.layout_schedule_end_ad11_4x6);
                            remoteViews.setViewLayoutHeight(R.id.new_schedule, 44f, TypedValue.COMPLEX_UNIT_DIP);
                            // Maximum title lines comes from an integer resource rather than a
                            // literal, so resource qualifiers decide it.
                            remoteViews.setInt(R.id.text_schedule_title1, SET_MAXLINES, mContext.getResources().getInteger(R.integer.text_schedule_item_maxLines1));
                            remoteViews.setInt(R.id.text_schedule_title2, SET_MAXLINES, mContext.getResources().getInteger(R.integer.text_schedule_item_maxLines1));
                        } else {
                            // Non-ad11 dimen layouts only shift the empty-state date and the first
                            // row down.
                            remoteViews.setViewLayoutMarginDimen(R.id.emptyschedule_date, RemoteViews.MARGIN_TOP, R.dimen.empty_schedule_top_4x6);
                            remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule1, RemoteViews.MARGIN_TOP, R.dimen.layout_schedule1_top_4x6);
                        }
                    } else {
                        // Fixed-dp layouts on the smallest size add a 3 dp gap above each time
                        // line and 9 dp above the second row; larger sizes use smaller gaps.
                        remoteViews.setViewLayoutMargin(R.id.text_schedule1, RemoteViews.MARGIN_TOP, 3f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_schedule2, RemoteViews.MARGIN_TOP, 3f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.layout_schedule2, RemoteViews.MARGIN_TOP, 9f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 2:
                if (CommonUtils.isXos()) {
                    if (!CommonUtils.isDimenLayout()) {
                        // Size 2 on Xos removes the title top margins that size 1 gives, and
                        // pushes the first row 8 dp down.
                        remoteViews.setViewLayoutMargin(R.id.text_schedule_title1, RemoteViews.MARGIN_TOP, 0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_schedule_title2, RemoteViews.MARGIN_TOP, 0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_schedule_title3, RemoteViews.MARGIN_TOP, 0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.layout_schedule1, RemoteViews.MARGIN_TOP, 8f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.emptyschedule_date, RemoteViews.MARGIN_BOTTOM, 33f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (CommonUtils.isDimenLayout()) {
                        remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule1, RemoteViews.MARGIN_TOP, R.dimen.layout_schedule1_top_5x6);
                        remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule2, RemoteViews.MARGIN_TOP, R.dimen.layout_schedule2_top_5x6);
                        remoteViews.setViewLayoutHeight(R.id.new_schedule, 44f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setInt(R.id.text_schedule_title1, SET_MAXLINES, mContext.getResources().getInteger(R.integer.text_schedule_item_maxLines1));
                        remoteViews.setInt(R.id.text_schedule_title2, SET_MAXLINES, mContext.getResources().getInteger(R.integer.text_schedule_item_maxLines1));
                    } else {
                        remoteViews.setViewLayoutMargin(R.id.text_schedule1, RemoteViews.MARGIN_TOP, 3f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_schedule2, RemoteViews.MARGIN_TOP, 3f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.layout_schedule2, RemoteViews.MARGIN_TOP, 7f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 3:
                if (CommonUtils.isXos()) {
                    if (!CommonUtils.isDimenLayout()) {
                        // Sizes 3 and 4 on Xos give the empty-state date a 52 dp top margin; only
                        // the bottom margin differs, 30 dp here and 24 dp in case 4.
                        remoteViews.setViewLayoutMargin(R.id.emptyschedule_date, RemoteViews.MARGIN_TOP, 52f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.emptyschedule_date, RemoteViews.MARGIN_BOTTOM, 30f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (!CommonUtils.isDimenLayout()) {
                        remoteViews.setViewLayoutMargin(R.id.text_schedule1, RemoteViews.MARGIN_TOP, 2f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_schedule2, RemoteViews.MARGIN_TOP, 2f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.layout_schedule2, RemoteViews.MARGIN_TOP, 5f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 4:
                if (CommonUtils.isXos()) {
                    if (!CommonUtils.isDimenLayout()) {
                        remoteViews.setViewLayoutMargin(R.id.emptyschedule_date, RemoteViews.MARGIN_TOP, 52f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.emptyschedule_date, RemoteViews.MARGIN_BOTTOM, 24f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.layout_schedule2, RemoteViews.MARGIN_TOP, 7f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.layout_schedule3, RemoteViews.MARGIN_TOP, 7f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 5:
                if (CommonUtils.isDimenLayout()) {
                    // Size 5 tunes only dimen layouts.
                    remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule1, RemoteViews.MARGIN_TOP, R.dimen.layout_schedule1_top_5x5);
                    remoteViews.setViewLayoutMarginDimen(R.id.layout_schedule2, RemoteViews.MARGIN_TOP, R.dimen.layout_schedule2_top_5x5);
                    remoteViews.setViewLayoutHeight(R.id.new_schedule, 44f, TypedValue.COMPLEX_UNIT_DIP);
                    remoteViews.setInt(R.id.text_schedule_title1, SET_MAXLINES, mContext.getResources().getInteger(R.integer.text_schedule_item_maxLines1));
                    // The second title reads a different integer resource from the first one in
                    // this case, so the two rows can wrap differently.
                    remoteViews.setInt(R.id.text_schedule_title2, SET_MAXLINES, mContext.getResources().getInteger(R.integer.text_schedule_item_maxLines2));
                }
                break;
            default:
        }
    }

    /**
     * Chooses what tapping the widget opens: the first calendar's launch intent when it is
     * enabled, else the second calendar's when it is installed, else null.
     * getLaunchIntentForPackage can itself return null when a package has no launcher activity.
     */
    private Intent getLauncherScheduleIntent() {
        Intent intent;
        if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_TRANSSION_CALENDAR)) {
            intent = mContext.getPackageManager().getLaunchIntentForPackage(
                    PACKAGE_NAME_TRANSSION_CALENDAR);
        } else {
            if (CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_GOOGLE_CALENDAR)) {
                intent = mContext.getPackageManager().getLaunchIntentForPackage(
                        PACKAGE_NAME_GOOGLE_CALENDAR);
            } else {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Intent for creating an event: when the first calendar is enabled it targets that app's
     * edit-event activity directly, with extras asking it to open in create mode and naming the
     * caller as source. The second calendar is used only when enabled, and only through its plain
     * launch intent; otherwise null is returned.
     */
    private Intent getEmptyScheduleIntent() {
        Intent intent;
        if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_TRANSSION_CALENDAR)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(PACKAGE_NAME_TRANSSION_CALENDAR,
                    "com.android.calendar.event.EditEventActivity");
            intent.putExtra("show_create_event_activity", true);
            intent.putExtra("source", "KolunAssistant");
            // NEW_TASK is needed because the activity is started from outside an activity context;
            // SINGLE_TOP avoids a second copy when it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Logger.log(TAG, "getEmptyScheduleIntent:" + PACKAGE_NAME_TRANSSION_CALENDAR);
        } else {
            if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_GOOGLE_CALENDAR)) {
                intent = mContext.getPackageManager().getLaunchIntentForPackage(
                        PACKAGE_NAME_GOOGLE_CALENDAR);
            } else {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Theme id 5 shows both divider lines; any other id hides them both.
     */
    private void updateDividerViewVisibility(RemoteViews remoteViews, int themeId) {
        if (themeId == 5) {
            remoteViews.setViewVisibility(R.id.img_schedule_divider_line_one, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_schedule_divider_line_two, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.img_schedule_divider_line_one, View.GONE);
            remoteViews.setViewVisibility(R.id.img_schedule_divider_line_two, View.GONE);
        }
    }

    /**
     * Synchronized like updateWidgetSize; colours and images come from the SkinResourcess
     * singleton so the widget follows the active skin. Time lines share one colour and titles
     * another across all three rows, and the divider visibility is decided last from the theme id.
     */
    private synchronized void updateResource(RemoteViews remoteViews, int themeId) {
        remoteViews.setTextColor(R.id.text_title, SkinResourcess.getInstance(mContext)
                .getColor(R.color.color_schedule_item_title));
        remoteViews.setTextColor(R.id.text_schedule1, SkinResourcess.getInstance(mContext)
                .getColor(R.color.color_schedule_item_time));
        remoteViews.setTextColor(R.id.text_schedule_title1, SkinResourcess.getInstance(mContext)
                .getColor(R.color.color_schedule_item_content));
        remoteViews.setTextColor(R.id.text_schedule2, SkinResourcess.getInstance(mContext)
                .getColor(R.color.color_schedule_item_time));
        remoteViews.setTextColor(R.id.text_schedule_title2, SkinResourcess.getInstance(mContext)
                .getColor(R.color.color_schedule_item_content));
        remoteViews.setTextColor(R.id.text_schedule3, SkinResourcess.getInstance(mContext)
                .getColor(R.color.color_schedule_item_time));
        remoteViews.setTextColor(R.id.text_schedule_title3, SkinResourcess.getInstance(mContext)
                .getColor(R.color.color_schedule_item_content));

        setImageBitmap(mContext, remoteViews, R.id.iv_widget_bg, R.drawable.ic_widget_schedule_bg, false);
        setImageBitmap(mContext, remoteViews, R.id.img_schedule_bar1, R.mipmap.ic_widget_schedule_rectangle1, false);
        setImageBitmap(mContext, remoteViews, R.id.img_schedule_bar2, R.mipmap.ic_widget_schedule_rectangle2, false);
        setImageBitmap(mContext, remoteViews, R.id.img_schedule_bar3, R.mipmap.ic_widget_schedule_rectangle3, false);
        updateDividerViewVisibility(remoteViews, themeId);
    }

    /**
     * Picks the row setter from the list size. Example: isXos with 5 events calls
     * setThirdChildVisible and shows three rows, ignoring the rest; non-Xos with 3 events shows
     * two. An empty list calls no setter, so rows keep the layout defaults, and a null list throws
     * on size().
     */
    private void setChildVisibility(RemoteViews remoteView, List<ScheduleEvent> scheduleList) {
        int maxCount = scheduleList.size();
        if (CommonUtils.isXos()) {
            if (maxCount == 1) {
                setFirstChildVisible(remoteView, scheduleList);
            }
            if (maxCount == 2) {
                setSecondChildVisible(remoteView, scheduleList);
            }
            if (maxCount >= 3) {
                setThirdChildVisible(remoteView, scheduleList);
            }
        } else {
            if (maxCount == 1) {
                setFirstChildVisible(remoteView, scheduleList);
            }
            if (maxCount >= 2) {
                setSecondChildVisible(remoteView, scheduleList);
            }
        }


    }

    /**
     * Fills row one from index 0: an allDay value of 1 shows the all-day label, any other value
     * shows start and end times formatted and joined by a hyphen. Rows two and three are then
     * hidden, which callers showing more rows must undo after calling this.
     */
    private void setFirstChildVisible(RemoteViews remoteView, List<ScheduleEvent> scheduleList) {
        ScheduleEvent scheduleEvent = scheduleList.get(0);
        if (scheduleEvent.allDay == 1) {
            remoteView.setTextViewText(R.id.text_schedule1, mContext.getString(R.string.widget_schedule_allday));
        } else {
            remoteView.setTextViewText(R.id.text_schedule1, CommonUtil.parseMillisecondsToDate(mContext, scheduleEvent.startTime) + "-" + CommonUtil.parseMillisecondsToDate(mContext, scheduleEvent.endTime));
        }
        setScheduleInfoTitle(remoteView, R.id.text_schedule_title1, scheduleEvent);
        remoteView.setViewVisibility(R.id.layout_schedule2, View.GONE);
        remoteView.setViewVisibility(R.id.layout_schedule3, View.GONE);

    }

    /**
     * The placeholder for a null or empty title is used only when the second calendar app is
     * installed; otherwise the title is passed through as it is, even when null or empty.
     */
    private void setScheduleInfoTitle(RemoteViews remoteView, int textViewId, ScheduleEvent scheduleEvent) {
        if (CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_GOOGLE_CALENDAR)) {
            if (null == scheduleEvent.title || "".equals(scheduleEvent.title)) {
                remoteView.setTextViewText(textViewId, mContext.getString(R.string.goole_schedule_no_title));
            } else {
                remoteView.setTextViewText(textViewId, scheduleEvent.title);
            }
        } else {
            remoteView.setTextViewText(textViewId, scheduleEvent.title);
        }
    }

    /**
     * Needs at least two events, since index 1 is read; it refills row one first, then fills row
     * two the same way as row one.
     */
    private void setSecondChildVisible(RemoteViews remoteView, List<ScheduleEvent> scheduleList) {
        setFirstChildVisible(remoteView, scheduleList);
        ScheduleEvent scheduleEvent = scheduleList.get(1);
        if (scheduleEvent.allDay == 1) {
            remoteView.setTextViewText(R.id.text_schedule2, mContext.getString(R.string.widget_schedule_allday));
        } else {
            remoteView.setTextViewText(R.id.text_schedule2, CommonUtil.parseMillisecondsToDate(mContext, scheduleEvent.startTime) + "-" + CommonUtil.parseMillisecondsToDate(mContext, scheduleEvent.endTime));
        }
        setScheduleInfoTitle(remoteView, R.id.text_schedule_title2, scheduleEvent);
        // Undoes the GONE that setFirstChildVisible just applied to row two.
        remoteView.setViewVisibility(R.id.layout_schedule2, View.VISIBLE);
        // Row three is hidden again here, so setThirdChildVisible must make it visible only after
        // this call.
        remoteView.setViewVisibility(R.id.layout_schedule3, View.GONE);

    }

    /**
     * Needs at least three events. setSecondChildVisible already fills row one, so row one's
     * actions are queued twice, and the VISIBLE for row three below must come after the GONE
     * queued by those calls.
     */
    private void setThirdChildVisible(RemoteViews remoteView, List<ScheduleEvent> scheduleList) {
        setFirstChildVisible(remoteView, scheduleList);
        setSecondChildVisible(remoteView, scheduleList);
        ScheduleEvent scheduleEvent = scheduleList.get(2);
        if (scheduleEvent.allDay == 1) {
            remoteView.setTextViewText(R.id.text_schedule3, mContext.getString(R.string.widget_schedule_allday));
        } else {
            remoteView.setTextViewText(R.id.text_schedule3, CommonUtil.parseMillisecondsToDate(mContext, scheduleEvent.startTime) + "-" + CommonUtil.parseMillisecondsToDate(mContext, scheduleEvent.endTime));
        }
        setScheduleInfoTitle(remoteView, R.id.text_schedule_title3, scheduleEvent);
        remoteView.setViewVisibility(R.id.layout_schedule3, View.VISIBLE);

    }

    /**
     * Builds the full widget: layout, sizing, skin, click handling, then event rows, and returns
     * the built views.
     */
    @Override
    public RemoteViews render(ScheduleWidget appWidget, IWidgetRender.RenderConfig renderConfig,
            IWidgetRender.WidgetOption widgetOption) {
        // The event list is read once and used only when filling the rows at the end.
        List<ScheduleEvent> scheduleList = appWidget.getScheduleList();
        SuperRemoteViews remoteView = createScheduleWidget();
        // Sizing uses API 31 RemoteViews setters; any Throwable is caught and logged so a sizing
        // failure still yields a widget with the layout's default dimensions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                updateWidgetSize(remoteView, renderConfig.gridSize);
            } catch (Throwable e) {
                Logger.log(TAG, "render error " + e.getMessage());
            }
        }
        // Theme id from ThemeManager decides divider visibility inside updateResource.
        updateResource(remoteView, ThemeManager.getInstance(mContext).getThemeId());
        // The operation intent carries the widget size under SIZE_TYPE, and the same size is also
        // passed to getOperationPendingIntent.
        Intent operationIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_SCHEDULE_CLICK");
        operationIntent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        // One click on the content area carries two PendingIntents: one opening the chosen
        // calendar app and one for the operation intent.
        setSuperClickPendingIntent(remoteView, R.id.ll_content,
                getActivityPendingIntent(mContext, getLauncherScheduleIntent()),
                getOperationPendingIntent(mContext, operationIntent, widgetOption.widgetSize));
        // Rows are filled last, after the skin colours have been applied to all three rows.
        setChildVisibility(remoteView, scheduleList);
        // build() on SuperRemoteViews produces the RemoteViews returned to the caller.
        return remoteView.build();
    }
}
