/*
 * Builds the RemoteViews for a dual-clock widget that shows two analog clocks, each with a city
 * label and an hour-offset label, in a horizontal layout and a vertical one. render is the entry
 * point. It creates the views from one layout and, on Android 12 and later, first applies size and
 * margin rules picked by grid row count and device type. It then applies theme colours and clock
 * artwork through updateResource, fills in the offset, time zone and city texts from the widget's
 * TimeZoneInfo, and wires clicks on both layouts. The only shared state is the context and package
 * name captured in the constructor.
 */
package com.transsion.kolun.assistant.smartwidget.widget.clock;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.TimeZoneInfo;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

/**
 * Renderer for ClockWidget. Each render call builds a fresh view tree, so nothing set in one call
 * carries over to the next apart from the cached context fields.
 */
public class ClockWidgetRender extends BaseWidgetRender<ClockWidget> {
    private static final String TAG = "ClockWidgetRender";
    /**
     * 时钟app包名
     */
    public static final String PACKAGE_NAME_DESK_CLOCK = "com.transsion.deskclock";

    /**
     * Context used for theme colours, icons, the install check and pending intents. It is held for
     * the renderer's whole lifetime.
     */
    private Context mContext;
    /**
     * Package of the supplied context, read once here and used as the owning package of every
     * RemoteViews this renderer creates.
     */
    private String mPackageName;

    public ClockWidgetRender(Context context) {
        mContext = context;
        mPackageName = mContext.getPackageName();
    }

    /**
     * Applies theme colours to all eight labels, both the horizontal ones and the vertical ones
     * (ids ending in _vertical), plus the title, then sets the background image. It runs after
     * updateWidgetSize in render and touches colours and images only, so it never undoes a layout
     * rule set there.
     */
    private synchronized void updateResource(RemoteViews views) {
        SkinResourcess skinResourcess = SkinResourcess.getInstance(mContext);
        //适配主题色
        views.setTextColor(R.id.tv_dual_clock, skinResourcess.getColor(R.color.color_clock_title));
        views.setTextColor(R.id.text_time_zone_prev, skinResourcess.getColor(R.color.color_clock_timezone));
        views.setTextColor(R.id.text_time_zone_prev_vertical, skinResourcess.getColor(R.color.color_clock_timezone));
        views.setTextColor(R.id.text_time_offset1, skinResourcess.getColor(R.color.color_clock_offset));
        views.setTextColor(R.id.text_time_offset1_vertical, skinResourcess.getColor(R.color.color_clock_offset));

        views.setTextColor(R.id.text_time_zone_now, skinResourcess.getColor(R.color.color_clock_timezone));
        views.setTextColor(R.id.text_time_zone_now_vertical, skinResourcess.getColor(R.color.color_clock_timezone));
        views.setTextColor(R.id.text_time_offset2, skinResourcess.getColor(R.color.color_clock_offset));
        views.setTextColor(R.id.text_time_offset2_vertical, skinResourcess.getColor(R.color.color_clock_offset));
        setImageBitmap(mContext, views, R.id.iv_widget_bg, R.mipmap.ic_widget_clock_bg, false);
        // The clock faces get their dial and hands only when all three checks pass. On any other
        // device the analog clocks keep the drawables defined in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && CommonUtils.isFoldDevice()
                && CommonUtils.isXos()) {
            // RemoteViews.setIcon calls the named setter on the target view with the Icon. The
            // same three images go to all four analog clocks, so a new clock view needs its own
            // three calls here.
            views.setIcon(R.id.clock_time_zone_prev, "setDial", getIcon(mContext, R.mipmap.ic_clock_panel));
            views.setIcon(R.id.clock_time_zone_prev, "setMinuteHand", getIcon(mContext, R.mipmap.ic_clock_minute_hand));
            views.setIcon(R.id.clock_time_zone_prev, "setHourHand", getIcon(mContext, R.mipmap.ic_clock_hour_hand));
            views.setIcon(R.id.clock_time_zone_prev_vertical, "setDial", getIcon(mContext, R.mipmap.ic_clock_panel));
            views.setIcon(R.id.clock_time_zone_prev_vertical, "setMinuteHand", getIcon(mContext, R.mipmap.ic_clock_minute_hand));
            views.setIcon(R.id.clock_time_zone_prev_vertical, "setHourHand", getIcon(mContext, R.mipmap.ic_clock_hour_hand));
            views.setIcon(R.id.clock_time_zone_now, "setDial", getIcon(mContext, R.mipmap.ic_clock_panel));
            views.setIcon(R.id.clock_time_zone_now, "setMinuteHand", getIcon(mContext, R.mipmap.ic_clock_minute_hand));
            views.setIcon(R.id.clock_time_zone_now, "setHourHand", getIcon(mContext, R.mipmap.ic_clock_hour_hand));
            views.setIcon(R.id.clock_time_zone_now_vertical, "setDial", getIcon(mContext, R.mipmap.ic_clock_panel));
            views.setIcon(R.id.clock_time_zone_now_vertical, "setMinuteHand", getIcon(mContext, R.mipmap.ic_clock_minute_hand));
            views.setIcon(R.id.clock_time_zone_now_vertical, "setHourHand", getIcon(mContext, R.mipmap.ic_clock_hour_hand));
        }

    }

    /**
     * Returns null when packageName is not installed. In that case the caller passes null as the
     * first click intent.
     */
    @Nullable
    public PendingIntent getCustomActivityPendingIntent(Context context, String packageName) {
        Intent launchIntent = null;
        if (CommonUtil.checkAppInstalled(context, packageName)) {
            // The intent names no component or package, only the SHOW_ALARMS action and a jumpPage
            // extra. packageName is used only for the install check above. The system therefore
            // resolves the target from the action alone.
            launchIntent = new Intent();
            // The activity is started from a widget host and not from one of our activities, so a
            // new task is required.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setAction("android.intent.action.SHOW_ALARMS");
            int position = 10;
            launchIntent.putExtra("jumpPage", position);
        }
        if (launchIntent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated renders reuse one
            // PendingIntent and refresh its extras. FLAG_IMMUTABLE is needed because apps
            // targeting Android 12 must declare mutability.
            return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return null;
        }
    }

    /**
     * Sets per-size layout parameters. The setViewLayout* methods exist only from API 31, which is
     * why render guards this call. The non-XOS block runs first and the switch second, so for the
     * same view the switch wins. Example: a fold device without XOS at row count 1 first gets 53dp
     * clocks, and case 1 then resets the horizontal clocks to 63dp. At row count 3 they stay at
     * 53dp.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews views, int widgetRowCount) {
        // The base sizes and margins apply to non-XOS devices only. XOS devices rely on the dimen
        // resources set in the switch cases, or on the layout defaults.
        if (!CommonUtils.isXos()) {
            if (CommonUtils.isFoldDevice()) {
                views.setViewLayoutWidth(R.id.clock_time_zone_prev_vertical, 53f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutHeight(R.id.clock_time_zone_prev_vertical, 53f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutWidth(R.id.clock_time_zone_now_vertical, 53f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutHeight(R.id.clock_time_zone_now_vertical, 53f, TypedValue.COMPLEX_UNIT_DIP);

                views.setViewLayoutWidth(R.id.clock_time_zone_prev, 53f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutHeight(R.id.clock_time_zone_prev, 53f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutWidth(R.id.clock_time_zone_now, 53f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutHeight(R.id.clock_time_zone_now, 53f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.ll_clock_vertical, RemoteViews.MARGIN_TOP, 12f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.ll_clock_vertical, RemoteViews.MARGIN_START, 8f, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                views.setViewLayoutMargin(R.id.tv_dual_clock, RemoteViews.MARGIN_END, 14f, TypedValue.COMPLEX_UNIT_DIP);

                views.setViewLayoutMargin(R.id.text_time_offset1, RemoteViews.MARGIN_TOP, 3f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.text_time_offset2, RemoteViews.MARGIN_TOP, 3f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, 0f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, 0f, TypedValue.COMPLEX_UNIT_DIP);
            }

        }
        // widgetRowCount comes from RenderConfig.gridSize. Only 1 to 5 have cases. Any other value
        // leaves just the non-XOS adjustments above, or nothing at all on XOS.
        switch (widgetRowCount) {
            case 1:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        // On fold devices without XOS, odd row counts (1 and 3) show the
                        // horizontal container and even ones (2 and 4) show the vertical
                        // container. Each case sets both visibilities so that no previous state is
                        // assumed.
                        views.setViewVisibility(R.id.ll_clock, View.VISIBLE);
                        views.setViewVisibility(R.id.ll_clock_vertical, View.GONE);
                        views.setViewLayoutWidth(R.id.clock_time_zone_prev, 63f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.clock_time_zone_prev, 63f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutWidth(R.id.clock_time_zone_now, 63f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.clock_time_zone_now, 63f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (CommonUtils.isXos()) {
                        // XOS non-fold devices take margins from dimen resources named for each
                        // size. Non-XOS devices get literal dp values in the else branch.
                        views.setViewLayoutMarginDimen(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, R.dimen.ll_clock_content_top_4x6);
                        views.setViewLayoutMarginDimen(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, R.dimen.text_time_zone_top_4x6);
                        views.setViewLayoutMarginDimen(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, R.dimen.text_time_zone_top_4x6);
                    } else {
                        views.setViewLayoutMargin(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, 6f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, 6f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, 9f, TypedValue.COMPLEX_UNIT_DIP);

                    }
                }
                break;
            case 2:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        views.setViewVisibility(R.id.ll_clock, View.GONE);
                        views.setViewVisibility(R.id.ll_clock_vertical, View.VISIBLE);
                        views.setViewLayoutMargin(R.id.clock_time_now_vertical, RemoteViews.MARGIN_TOP, 12f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_zone_prev_vertical, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_offset1_vertical, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_zone_now_vertical, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_offset2_vertical, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (CommonUtils.isXos()) {
                        views.setViewLayoutMarginDimen(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, R.dimen.ll_clock_content_top_5x6);
                        views.setViewLayoutMarginDimen(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, R.dimen.widget_clock_city_label_margin_top_5x6);
                        views.setViewLayoutMarginDimen(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, R.dimen.widget_clock_city_label_margin_top_5x6);
                    } else {
                        views.setViewLayoutMargin(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, 10f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, 10f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, 13f, TypedValue.COMPLEX_UNIT_DIP);

                    }
                }
                break;
            case 3:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        views.setViewVisibility(R.id.ll_clock, View.VISIBLE);
                        views.setViewVisibility(R.id.ll_clock_vertical, View.GONE);
                    }
                } else {
                    if (!CommonUtils.isXos()) {
                        // On non-fold devices at row count 3, only non-XOS gets an adjustment, a
                        // 1dp top margin. XOS keeps the layout defaults.
                        views.setViewLayoutMargin(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, 1f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 4:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        views.setViewVisibility(R.id.ll_clock, View.GONE);
                        views.setViewVisibility(R.id.ll_clock_vertical, View.VISIBLE);
                        views.setViewLayoutMargin(R.id.clock_time_now_vertical, RemoteViews.MARGIN_TOP, 4f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_zone_prev_vertical, RemoteViews.MARGIN_START, 12f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_offset1_vertical, RemoteViews.MARGIN_START, 12f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_zone_now_vertical, RemoteViews.MARGIN_START, 12f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMargin(R.id.text_time_offset2_vertical, RemoteViews.MARGIN_START, 12f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (!CommonUtils.isXos()) {
                        views.setViewLayoutMarginDimen(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, R.dimen.text_time_zone_prev_top_big);
                        views.setViewLayoutMarginDimen(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, R.dimen.text_time_zone_prev_top_big);
                        views.setViewLayoutMargin(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, 8f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 5:
                // Row count 5 checks XOS only, so fold and non-fold XOS devices both get these
                // dimens. Non-XOS devices at this size get only the non-XOS adjustments applied
                // before the switch.
                if (CommonUtils.isXos()) {
                    views.setViewLayoutMarginDimen(R.id.ll_clock_content, RemoteViews.MARGIN_TOP, R.dimen.ll_clock_content_top_5x5);
                    views.setViewLayoutMarginDimen(R.id.text_time_zone_prev, RemoteViews.MARGIN_TOP, R.dimen.widget_clock_city_label_margin_top_5x5);
                    views.setViewLayoutMarginDimen(R.id.text_time_zone_now, RemoteViews.MARGIN_TOP, R.dimen.widget_clock_city_label_margin_top_5x5);
                }
                break;
        }
    }

    @Override
    public RemoteViews render(ClockWidget widget, IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption widgetOption) {
        // SuperRemoteViews is built from the package captured in the constructor. The returned
        // object comes from views.build() at the end and not from this instance directly.
        SuperRemoteViews views = createSuperRemoteView(mPackageName, R.layout.layout_widget_clock);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(views, config.gridSize);
        }
        // widget.mTimeZoneInfo is dereferenced below with no null check, so a ClockWidget must
        // carry one before it is rendered.
        TimeZoneInfo mTimeZoneInfo = widget.mTimeZoneInfo;
        updateResource(views);
        // The first clock is the reference, so its offset label is always "+0h", and only the
        // second clock shows a computed difference.
        views.setTextViewText(R.id.text_time_offset1, "+0h");
        views.setTextViewText(R.id.text_time_offset1_vertical, "+0h");
        float timeZoneOffset = mTimeZoneInfo.calculateTimeZoneOffset();
        // The rounded value is used only when the offset is a whole number. Otherwise the raw
        // float is printed.
        int timeZoneOffsetInt = Math.round(timeZoneOffset);
        boolean isTimeZoneOffsetInt = CommonUtil.isIntegerForFloat(timeZoneOffset);
        StringBuilder timeZoneText = new StringBuilder();
        // The sign is written separately and the magnitude comes from Math.abs. Example: an offset
        // of -3.0 counts as whole, rounds to -3, and shows as "-3h". An offset of 5.5 shows as
        // "+5.5h". An offset of -5.5 shows as "-5.5h". A zero offset shows as "+0h", since zero
        // passes the >= 0 test.
        if (isTimeZoneOffsetInt) {
            timeZoneText.append(timeZoneOffset >= 0 ? "+" : "-").append(Math.abs(timeZoneOffsetInt)).append("h");
        } else {
            timeZoneText.append(timeZoneOffset >= 0 ? "+" : "-").append(Math.abs(timeZoneOffset)).append("h");
        }
        // The same text goes to both layouts because only one of them is visible at a time,
        // depending on the size rules.
        views.setTextViewText(R.id.text_time_offset2, timeZoneText);
        views.setTextViewText(R.id.text_time_offset2_vertical, timeZoneText);
        // Only the "now" clocks receive a time zone (its zone ID). The "prev"
        // clocks get none here and keep whatever zone the layout gives them.
        views.setString(R.id.clock_time_zone_now, "setTimeZone", mTimeZoneInfo.getCustomTimeZone().getID());
        views.setString(R.id.clock_time_zone_now_vertical, "setTimeZone", mTimeZoneInfo.getCustomTimeZone().getID());
        // The "prev" labels show the current city and the "now" labels show the custom city. This
        // matches the zone assignment above, where only the "now" clocks get the custom zone.
        views.setTextViewText(R.id.text_time_zone_prev, mTimeZoneInfo.getCurrentCityName());
        views.setTextViewText(R.id.text_time_zone_now, mTimeZoneInfo.getCustomCityName());
        views.setTextViewText(R.id.text_time_zone_prev_vertical, mTimeZoneInfo.getCurrentCityName());
        views.setTextViewText(R.id.text_time_zone_now_vertical, mTimeZoneInfo.getCustomCityName());

        // Both containers get identical click wiring, so whichever layout is visible responds.
        // Each call builds its own intents. The first may be null when the desk clock app is
        // absent. The second carries the ACTION_CLOCK_CLICK action.
        setSuperClickPendingIntent(views, R.id.ll_clock, getCustomActivityPendingIntent(mContext, PACKAGE_NAME_DESK_CLOCK)
                , getOperationPendingIntent(mContext, new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK")));
        setSuperClickPendingIntent(views, R.id.ll_clock_vertical, getCustomActivityPendingIntent(mContext, PACKAGE_NAME_DESK_CLOCK)
                , getOperationPendingIntent(mContext, new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK")));
        // Everything is set on the builder first, and build() produces the RemoteViews handed to
        // the widget host.
        return views.build();

    }
}
