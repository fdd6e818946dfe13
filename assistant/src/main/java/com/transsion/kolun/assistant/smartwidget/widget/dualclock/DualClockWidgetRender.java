/*
 * Turns a DualClockWidget's TimeZoneInfo into RemoteViews for the dual clock layout. render
 * inflates layout_widget_clock and, on API 31 and above, first applies grid-size layout changes
 * through updateWidgetSize. It then colours the texts and sets clock icons in updateResource,
 * writes both offset labels, the custom zone and the two city names, and attaches the same click
 * handling to the horizontal and vertical containers. Every layout branch is picked from
 * config.gridSize together with CommonUtils.isFoldDevice() and CommonUtils.isXos(), read again on
 * each call. The only instance state is the context and package name captured in the constructor,
 * and both helper methods lock on the renderer instance.
 */
package com.transsion.kolun.assistant.smartwidget.widget.dualclock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.AlarmClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.TimeZoneInfo;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;


import unnamed.Logger;

/**
 * Builds the RemoteViews for the dual clock; layout tweaks are chosen per call from
 * config.gridSize, and every call starts from a fresh layout.
 */
public class DualClockWidgetRender extends BaseWidgetRender<DualClockWidget> {
    /**
     * Used only by the failure log in getDualClockIntent.
     */
    private static final String TAG = "ClockWidgetRender";
    private final Context mContext;
    /**
     * Captured once so that render can hand it to createSuperRemoteView on each call without
     * asking the context again.
     */
    private final String mPackageName;
    private final int mWidgetSize;

    public DualClockWidgetRender(Context context, int widgetSize) {
        mContext = context;
        mPackageName = mContext.getPackageName();
        mWidgetSize = widgetSize;
    }

    /**
     * Returns null when no activity resolves ACTION_SHOW_ALARMS. NEW_TASK is needed because the
     * launch comes from a widget, not from an activity.
     */
    private Intent getDualClockIntent() {
        // A new Intent is built on every call, so render's two calls each get their own object and
        // their own resolve check.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(AlarmClock.ACTION_SHOW_ALARMS);
        // This class only sets the extra; whichever activity handles ACTION_SHOW_ALARMS decides
        // what it means.
        intent.putExtra("jumpPage", 2);
        PackageManager packageManager = mContext.getPackageManager();
        // Flags of 0 ask for any activity matching the action. The null this branch returns goes
        // straight into getActivityPendingIntent in render.
        if (packageManager.resolveActivity(intent, 0) == null) {
            Logger.d(TAG, "start alarm failed");
            return null;
        } else {
            return intent;
        }
    }
    /**
     * Colours come from the skin resources on every render, so a theme change shows on the next
     * render. Each text has a horizontal and a vertical copy, and both are coloured.
     */
    private synchronized void updateResource(RemoteViews remoteViews) {

        // The instance is fetched once per call and reused for all nine text colours below.
        SkinResourcess skinResources = SkinResourcess.getInstance(mContext);
        remoteViews.setTextColor(R.id.tv_dual_clock, skinResources.getColor(R.color.color_clock_title));
        // Both city labels use color_clock_timezone and both offset labels use color_clock_offset,
        // so a prev/now pair always shares one colour.
        remoteViews.setTextColor(R.id.text_time_zone_prev, skinResources.getColor(R.color.color_clock_timezone));
        remoteViews.setTextColor(R.id.text_time_zone_prev_vertical, skinResources.getColor(R.color.color_clock_timezone));
        remoteViews.setTextColor(R.id.text_time_offset1, skinResources.getColor(R.color.color_clock_offset));
        remoteViews.setTextColor(R.id.text_time_offset1_vertical, skinResources.getColor(R.color.color_clock_offset));
        remoteViews.setTextColor(R.id.text_time_zone_now, skinResources.getColor(R.color.color_clock_timezone));
        remoteViews.setTextColor(R.id.text_time_zone_now_vertical, skinResources.getColor(R.color.color_clock_timezone));
        remoteViews.setTextColor(R.id.text_time_offset2, skinResources.getColor(R.color.color_clock_offset));
        remoteViews.setTextColor(R.id.text_time_offset2_vertical, skinResources.getColor(R.color.color_clock_offset));
        // The background image is set on every render, outside the SDK check, so it is applied on
        // all API levels.
        setImageBitmap(mContext, remoteViews, R.id.iv_widget_bg, R.mipmap.ic_widget_clock_bg, false);

        // The custom dial and hands are set only on S and above with both F() and K() true; in
        // every other case the layout's own drawables stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // This is the same pair of checks that drives updateWidgetSize, so an isXos() fold
            // device gets these icons but none of the size branches' view changes.
            if (CommonUtils.isFoldDevice() && CommonUtils.isXos()) {
                // setIcon calls the named method on the clock view, so the view class must expose
                // setDial, setMinuteHand and setHourHand taking an Icon.
                remoteViews.setIcon(R.id.clock_time_zone_prev, "setDial", getIcon(mContext, R.mipmap.ic_clock_panel));
                // All four clock views get the same three icons. The prev and now clocks differ
                // only in the zone that render sets later.
                remoteViews.setIcon(R.id.clock_time_zone_prev, "setMinuteHand", getIcon(mContext, R.mipmap.ic_clock_minute_hand));
                remoteViews.setIcon(R.id.clock_time_zone_prev, "setHourHand", getIcon(mContext, R.mipmap.ic_clock_hour_hand));
                remoteViews.setIcon(R.id.clock_time_zone_prev_vertical, "setDial", getIcon(mContext, R.mipmap.ic_clock_panel));
                remoteViews.setIcon(R.id.clock_time_zone_prev_vertical, "setMinuteHand", getIcon(mContext, R.mipmap.ic_clock_minute_hand));
                remoteViews.setIcon(R.id.clock_time_zone_prev_vertical, "setHourHand", getIcon(mContext, R.mipmap.ic_clock_hour_hand));
                remoteViews.setIcon(R.id.clock_time_zone_now, "setDial", getIcon(mContext, R.mipmap.ic_clock_panel));
                remoteViews.setIcon(R.id.clock_time_zone_now, "setMinuteHand", getIcon(mContext, R.mipmap.ic_clock_minute_hand));
                remoteViews.setIcon(R.id.clock_time_zone_now, "setHourHand", getIcon(mContext, R.mipmap.ic_clock_hour_hand));
                remoteViews.setIcon(R.id.clock_time_zone_now_vertical, "setDial", getIcon(mContext, R.mipmap.ic_clock_panel));
                remoteViews.setIcon(R.id.clock_time_zone_now_vertical, "setMinuteHand", getIcon(mContext, R.mipmap.ic_clock_minute_hand));
                remoteViews.setIcon(R.id.clock_time_zone_now_vertical, "setHourHand", getIcon(mContext, R.mipmap.ic_clock_hour_hand));
            }
        }

    }

    /**
     * setViewLayoutWidth, setViewLayoutHeight and the margin setters exist only from API 31;
     * render guards this call with the same SDK check.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews remoteViews, int widgetSize) {
        // These base tweaks run before the size switch, so any value the switch sets for the same
        // view wins. With F() true, case 1 enlarges the horizontal clocks from 53 dp to 63 dp,
        // while case 3 keeps 53 dp.
        if (!CommonUtils.isXos()) {
            // On this path all four clock views are pinned to 53 by 53 dp. Sizes 2 and 4 then
            // change only margins and visibility, so their vertical clocks stay at 53 dp.
            if (CommonUtils.isFoldDevice()) {
                remoteViews.setViewLayoutWidth(R.id.clock_time_zone_prev_vertical,53, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutHeight(R.id.clock_time_zone_prev_vertical,53, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutWidth(R.id.clock_time_zone_now_vertical,53, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutHeight(R.id.clock_time_zone_now_vertical,53, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutWidth(R.id.clock_time_zone_prev,53, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutHeight(R.id.clock_time_zone_prev,53, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutWidth(R.id.clock_time_zone_now,53, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutHeight(R.id.clock_time_zone_now,53, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.ll_clock_vertical, RemoteViews.MARGIN_TOP, 12.0f, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.ll_clock_vertical, RemoteViews.MARGIN_START, 8.0f, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                // The 0 dp top margin on both city labels is a base value that cases 1, 2 and 4
                // replace. For example, size 1 sets it to 6 dp, while size 3 sets no label margin
                // and leaves it at 0 dp.
                remoteViews.setViewLayoutMargin(R.id.tv_dual_clock, RemoteViews.MARGIN_END, 14.0f, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.text_time_offset1, RemoteViews.MARGIN_TOP, 3.0f, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.text_time_offset2, RemoteViews.MARGIN_TOP, 3.0f, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, 0.0f, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, 0.0f, TypedValue.COMPLEX_UNIT_DIP);
            }
        }
        // Grid sizes 1 to 5 are handled; any other size keeps only the base tweaks. Horizontal or
        // vertical visibility is set only when F() is true and K() is false; otherwise the
        // layout's defaults decide.
        switch (widgetSize) {
            // On an isFoldDevice() device with isXos() true, this case changes nothing, so only
            // the layout's defaults apply.
            case 1:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        remoteViews.setViewVisibility(R.id.ll_clock, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.ll_clock_vertical, View.GONE);
                        // The 63 dp set here replaces the 53 dp from the base step, because both
                        // calls target the same views and this one runs later.
                        remoteViews.setViewLayoutWidth(R.id.clock_time_zone_prev,63, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutHeight(R.id.clock_time_zone_prev,63, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutWidth(R.id.clock_time_zone_now,63, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutHeight(R.id.clock_time_zone_now,63, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    // The isXos() branch takes its margins from dimension resources, and the other
                    // branch uses fixed dp values. Both branches set the same three views.
                    if (CommonUtils.isXos()) {
                        remoteViews.setViewLayoutMarginDimen(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, R.dimen.ll_clock_content_top_4x6);
                        remoteViews.setViewLayoutMarginDimen(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, R.dimen.text_time_zone_top_4x6);
                        remoteViews.setViewLayoutMarginDimen(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, R.dimen.text_time_zone_top_4x6);
                    } else {
                        remoteViews.setViewLayoutMargin(R.id.ll_clock_content,RemoteViews.MARGIN_TOP, 9.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, 6.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, 6.0f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            // Size 2 selects the vertical container. The clock's top margin is 12 dp and each
            // vertical text starts 10 dp in.
            case 2:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        remoteViews.setViewVisibility(R.id.ll_clock, View.GONE);
                        remoteViews.setViewVisibility(R.id.ll_clock_vertical, View.VISIBLE);
                        remoteViews.setViewLayoutMargin(R.id.clock_time_now_vertical, RemoteViews.MARGIN_TOP, 12.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_zone_prev_vertical, RemoteViews.MARGIN_START, 10.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_offset1_vertical, RemoteViews.MARGIN_START, 10.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_zone_now_vertical, RemoteViews.MARGIN_START, 10.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_offset2_vertical, RemoteViews.MARGIN_START, 10.0f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    // Labels use the 5x6 dimension resources here, while the content block uses
                    // its own ll_clock_content_top_5x6.
                    if (CommonUtils.isXos()) {
                        remoteViews.setViewLayoutMarginDimen(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, R.dimen.ll_clock_content_top_5x6);
                        remoteViews.setViewLayoutMarginDimen(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, R.dimen.widget_clock_city_label_margin_top_5x6);
                        remoteViews.setViewLayoutMarginDimen(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, R.dimen.widget_clock_city_label_margin_top_5x6);
                    } else {
                        // Without isXos(), the labels sit 10 dp down and the content block 13 dp
                        // down.
                        remoteViews.setViewLayoutMargin(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, 10.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, 10.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, 13.0f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            // Size 3 only switches to the horizontal container on fold devices, keeping the base
            // 53 dp clocks rather than the 63 dp of size 1.
            case 3:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        remoteViews.setViewVisibility(R.id.ll_clock, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.ll_clock_vertical, View.GONE);
                    }
                } else {
                    if (!CommonUtils.isXos()) {
                        // A 1 dp content margin is the only change size 3 makes on this path. The
                        // city labels keep the base 0 dp.
                        remoteViews.setViewLayoutMargin(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, 1.0f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            // Size 4 mirrors size 2 but pulls the clock closer to the top, at 4 dp instead of 12,
            // and indents each vertical text further, at 12 dp instead of 10.
            case 4:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        remoteViews.setViewVisibility(R.id.ll_clock, View.GONE);
                        remoteViews.setViewVisibility(R.id.ll_clock_vertical, View.VISIBLE);
                        remoteViews.setViewLayoutMargin(R.id.clock_time_now_vertical, RemoteViews.MARGIN_TOP, 4.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_zone_prev_vertical, RemoteViews.MARGIN_START, 12.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_offset1_vertical, RemoteViews.MARGIN_START, 12.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_zone_now_vertical, RemoteViews.MARGIN_START, 12.0f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.text_time_offset2_vertical, RemoteViews.MARGIN_START, 12.0f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (!CommonUtils.isXos()) {
                        // Both labels share one dimension resource, and the 8 dp content margin
                        // follows.
                        remoteViews.setViewLayoutMarginDimen(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, R.dimen.text_time_zone_prev_top_big);
                        remoteViews.setViewLayoutMarginDimen(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, R.dimen.text_time_zone_prev_top_big);
                        remoteViews.setViewLayoutMargin(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, 8.0f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            // Size 5 changes margins only when K() is true.
            case 5:
                // This case does not check isFoldDevice(), so a fold device with isXos() true also
                // gets these margins.
                if (CommonUtils.isXos()) {
                    remoteViews.setViewLayoutMarginDimen(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, R.dimen.ll_clock_content_top_5x5);
                    remoteViews.setViewLayoutMarginDimen(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, R.dimen.widget_clock_city_label_margin_top_5x5);
                    remoteViews.setViewLayoutMarginDimen(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, R.dimen.widget_clock_city_label_margin_top_5x5);
                }
                break;
            // Any other grid size, including 0, leaves only the base changes made before the
            // switch.
            default:
                break;
        }
    }

    @Override
    public RemoteViews render(DualClockWidget widget, IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption option) {
        // Built again on each call, so layout, colour and click settings from an earlier render
        // never carry over.
        SuperRemoteViews remoteViews = createSuperRemoteView(mPackageName, R.layout.layout_widget_clock);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // gridSize comes from the render config, not from the mWidgetSize given to the
            // constructor.
            updateWidgetSize(remoteViews, config.gridSize);
        }
        // Read straight from the widget's public field. DualClockWidget swaps this object on
        // disappear, so render uses whichever object is current at this moment.
        TimeZoneInfo timeZoneInfo = widget.mTimeZoneInfo;
        updateResource(remoteViews);
        // The first clock is the device zone and the reference, so its offset is fixed at "+0h".
        remoteViews.setTextViewText(R.id.text_time_offset1, "+0h");
        remoteViews.setTextViewText(R.id.text_time_offset1_vertical,"+0h");

        // Whole offsets drop the fraction through Math.round: -3.0 gives "-3h". Fractional ones
        // keep it: 5.5 gives "+5.5h" and -3.5 gives "-3.5h". An offset of 0 gives "+0h".
        float timeZoneOffset = timeZoneInfo.calculateTimeZoneOffset();
        // This rounded value is used only in the integer branch. It turns a whole float such as
        // 2.0 into "2", where appending the float itself would give "2.0".
        int result = Math.round(timeZoneOffset);
        boolean isInteger = CommonUtil.isIntegerForFloat(timeZoneOffset);

        StringBuilder builder = new StringBuilder();
        if (isInteger) {
            builder.append(timeZoneOffset >= 0 ? "+" : "-").append(Math.abs(result)).append("h");
        } else {
            // A small negative fraction keeps its sign: -0.5 gives "-0.5h". Other fractions print
            // as the float's own text, so 5.75 gives "+5.75h".
            builder.append(timeZoneOffset >= 0 ? "+" : "-").append(Math.abs(timeZoneOffset)).append("h");
        }
        // The same builder goes to both the horizontal and the vertical offset view, so both
        // always show the same text.
        remoteViews.setTextViewText(R.id.text_time_offset2, builder);
        remoteViews.setTextViewText(R.id.text_time_offset2_vertical, builder);
        // The zone's ID is passed to the clock view's setTimeZone by name.
        remoteViews.setString(R.id.clock_time_zone_now, "setTimeZone", timeZoneInfo.getCustomTimeZone().getID());
        remoteViews.setString(R.id.clock_time_zone_now_vertical,"setTimeZone",timeZoneInfo.getCustomTimeZone().getID());
        // The prev labels show the current city, which the widget reads from locateCityName. The
        // now labels show the custom city, read from residentCityName.
        remoteViews.setTextViewText(R.id.text_time_zone_prev, timeZoneInfo.getCurrentCityName());
        remoteViews.setTextViewText(R.id.text_time_zone_now, timeZoneInfo.getCustomCityName());
        remoteViews.setTextViewText(R.id.text_time_zone_prev_vertical, timeZoneInfo.getCurrentCityName());
        remoteViews.setTextViewText(R.id.text_time_zone_now_vertical, timeZoneInfo.getCustomCityName());
        // This action is the one DualClockWidget.onOperationHandle matches, so a click also hides
        // the widget 500 ms later.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK");
        // SIZE_TYPE carries option.widgetSize, which is a different value from the config.gridSize
        // used for layout.
        intent.putExtra("SIZE_TYPE", option.widgetSize);
        // Both the horizontal and the vertical containers get the same click handling, because
        // either one may be the visible layout.
        setSuperClickPendingIntent(remoteViews, R.id.ll_clock,
                getActivityPendingIntent(mContext, getDualClockIntent()),
                getOperationPendingIntent(mContext, intent, option.widgetSize));
        // getDualClockIntent is called again here, which repeats the activity lookup and creates a
        // second intent.
        setSuperClickPendingIntent(remoteViews, R.id.ll_clock_vertical,
                getActivityPendingIntent(mContext, getDualClockIntent()),
                getOperationPendingIntent(mContext, intent, option.widgetSize));
        // Builds the finished RemoteViews from the SuperRemoteViews and hands them to the caller.
        return remoteViews.build();
    }
}
