/*
 * Builds the weather widget's RemoteViews from the WeatherInfo held by a WeatherWidget. render
 * inflates layout_widget_weather, applies grid-size and style-specific sizing through
 * updateWidgetSize on API 31 and up, then icons and skin colours through updateResource, then the
 * address and temperature text and the click wiring. The layout variant is chosen by three
 * CommonUtils flags, compact style, new style and ad11, read again on every call. updateWidgetSize
 * and updateResource are synchronized on the render instance, and the context given to the
 * constructor is the only state shared between renders.
 */
package com.transsion.kolun.assistant.smartwidget.widget.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import unnamed.WeatherInfo;

/**
 * Builds the weather RemoteViews. render needs getWeatherInfo to be non-null, which the widget's
 * shouldDisplay gates.
 */
public class WeatherWidgetRender extends BaseWidgetRender<WeatherWidget> {
    /**
     * Used for the package name, string formatting, pending intents and skin colours; it is set
     * once in the constructor and never replaced.
     */
    private Context mContext;
    /**
     * Passed to getLauncherActivityPendingIntent, so a click on the widget rectangle opens the
     * launcher activity of this package.
     */
    private static final String PACKAGE_WEATHER="com.rlk.weathers";

    /**
     * Only stores the context; no views are built until render is called.
     */
    public WeatherWidgetRender(Context context) {
        this.mContext = context;
    }

    /**
     * Called once per render, so every render starts from a new SuperRemoteViews based on the same
     * layout and no actions carry over from an earlier render.
     */
    private SuperRemoteViews createRemoteView() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_weather);
    }

    /**
     * Writes no fields, so the returned RemoteViews is the only result and nothing from this call
     * is kept on the instance.
     */
    @Override
    public RemoteViews render(WeatherWidget weatherWidget,
                              IWidgetRender.RenderConfig renderConfig,
                              IWidgetRender.WidgetOption widgetOption) {
        SuperRemoteViews superRemoteViews = createRemoteView();
        // The layout-parameter setters used in updateWidgetSize need API 31. Below that, the XML
        // layout sizes stay as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(superRemoteViews, renderConfig.gridSize);
        }

        // Runs after updateWidgetSize. RemoteViews actions apply in the order they are added, so
        // actions added here for the same view come after the size-specific ones.
        updateResource(superRemoteViews);
        WeatherInfo weatherInfo = weatherWidget.getWeatherInfo();
        superRemoteViews.setTextViewText(R.id.tv_address, weatherInfo.getAddress());
        // The temperatures are substituted into the widget_weather_temperature format string; for
        // example, if the format turns a high of 30 and a low of 22 into "30" and "22",
        // tv_temperature shows "30°/22°".
        String highTemp = mContext.getString(R.string.widget_weather_temperature, weatherInfo.getHighTemperature());
        String lowTemp = mContext.getString(R.string.widget_weather_temperature, weatherInfo.getLowTemperature());
        // Each value is formatted through widget_weather_temperature, then joined as high + "°/" +
        // low + "°".
        superRemoteViews.setTextViewText(R.id.tv_temperature, highTemp + "\u00b0/" + lowTemp + "\u00b0");
        // WeatherWidget.onOperationHandle compares against this exact action. If it differs, a
        // click no longer clears and hides the widget.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_WEATHER_CLICK");
        // The widget size goes both into this extra and into getOperationPendingIntent below, so
        // the operation intent carries the size of the widget that was clicked.
        intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        // The same view carries both the launcher intent for the weather app and the operation
        // intent back to the widget.
        setSuperClickPendingIntent(superRemoteViews,
                R.id.weather_widget_rect,
                getLauncherActivityPendingIntent(mContext, PACKAGE_WEATHER),
                getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));
        // Sets tv_temperature a second time with the same text as above.
        updateLocal(superRemoteViews,weatherWidget.getWeatherInfo());
        // build turns all the actions added above into the RemoteViews returned to the caller.
        return superRemoteViews.build();
    }
    /**
     * weatherInfo must be non-null. The text matches the temperature format used in render.
     */
    public void updateLocal(RemoteViews remoteViews, WeatherInfo weatherInfo) {
        String highTemp = mContext.getString(R.string.widget_weather_temperature, weatherInfo.getHighTemperature());
        String lowTemp = mContext.getString(R.string.widget_weather_temperature, weatherInfo.getLowTemperature());
        remoteViews.setTextViewText(R.id.tv_temperature, highTemp + "\u00b0/" + lowTemp + "\u00b0");
    }

    /**
     * gridSize 1 to 5 get size-specific settings. Any other value gets only the classic-style
     * block. The margin type argument follows RemoteViews: 0 left, 1 top, 4 start, 5 end. A unit
     * of 1 is TypedValue.COMPLEX_UNIT_DIP.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews binding, int gridSize) {
        // Applies only when neither the new nor the compact style is active. It runs before the
        // switch, so later margins on the same view override it.
        if (!CommonUtils.isNewWidgetStyle() && !CommonUtils.isCompactWidgetStyle()) {
            // Gives tv_address an end margin of 14 dp and gives weather_describe and iv_icon start
            // margins of 3 dp and 14 dp; the switch below only sets top and left margins, so these
            // end and start margins survive.
            binding.setViewLayoutMargin(R.id.tv_address, 5, 14, 1);
            binding.setViewLayoutMargin(R.id.weather_describe, 4, 3, 1);
            binding.setViewLayoutMargin(R.id.iv_icon, 4, 14, 1);
            // These small icon dimens stay in place for classic sizes 2 to 5, because only classic
            // size 1 sets the icon dimens again, to the big ones.
            binding.setViewLayoutWidthDimen(R.id.iv_icon, R.dimen.iv_icon_small_w);
            binding.setViewLayoutHeightDimen(R.id.iv_icon, R.dimen.iv_icon_small_h);
        }
        // Compact style changes little. New style takes sizes from dimen resources, and the
        // classic style uses fixed dip values and mipmap backgrounds.
        switch (gridSize) {
            case 1:
                // At this size both compact branches add nothing, so compact layouts keep their
                // XML values whether or not new style is also on.
                if (CommonUtils.isCompactWidgetStyle()) {
                    if (CommonUtils.isNewWidgetStyle()) {
                    }
                } else if (CommonUtils.isNewWidgetStyle()) {
                    // In new style at size 1, ad11 selects the big-icon layout. Otherwise the icon
                    // size comes from the 4x6 dimen.
                    rettomeUI(CommonUtils.isAd11(),binding);
                } else {
                    // Classic style at size 1 uses the 4x6 background and top margins of 9, 17 and
                    // 15 dp for content, icon and description. updateResource later adds a bitmap
                    // for iv_icon, and that action comes after the big icon image set here.
                    binding.setImageViewResource(R.id.iv_widget_bg, R.mipmap.ic_widget_weather_bg_4x6);
                    binding.setViewLayoutMargin(R.id.tv_content, 1, 9, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutMargin(R.id.iv_icon, 1, 17, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutMargin(R.id.weather_describe, 1, 15, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutWidthDimen(R.id.iv_icon, R.dimen.iv_icon_big_w);
                    binding.setViewLayoutHeightDimen(R.id.iv_icon, R.dimen.iv_icon_big_h);
                    binding.setImageViewResource(R.id.iv_icon, R.mipmap.ic_iv_icon_big);
                }
                break;
            case 2:
                if (CommonUtils.isCompactWidgetStyle()) {
                    if (CommonUtils.isNewWidgetStyle()) {
                    } else {
                        // In compact, non-new style the icon is fixed at 43 by 43 dp, the same as
                        // size 4.
                        binding.setViewLayoutWidth(R.id.iv_icon, 43, TypedValue.COMPLEX_UNIT_DIP);
                        binding.setViewLayoutHeight(R.id.iv_icon, 43, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else if (CommonUtils.isNewWidgetStyle()) {
                    // New style at size 2 shares the 5x6 width dimen, background and left margin
                    // of weather_describe between both branches; ad11 differs only in the icon
                    // height dimen and in the three top margins, which come from the ad11_5x6
                    // dimens.
                    if (CommonUtils.isAd11()) {
                        binding.setViewLayoutWidthDimen(R.id.iv_icon, R.dimen.widget_weather_icon_size_5x6);
                        binding.setViewLayoutHeightDimen(R.id.iv_icon, R.dimen.widget_weather_icon_size_ad11_5x6);
                        binding.setImageViewResource(R.id.iv_widget_bg, R.drawable.ic_widget_weather_bg_5x6);
                        binding.setViewLayoutMarginDimen(R.id.tv_content, 1, R.dimen.widget_weather_content_top_margin_ad11_5x6);
                        binding.setViewLayoutMarginDimen(R.id.iv_icon, 1, R.dimen.widget_weather_icon_top_margin_ad11_5x6);
                        binding.setViewLayoutMarginDimen(R.id.tv_weather_message, 1, R.dimen.tv_weather_message_top_margin_ad11_5x6);
                        binding.setViewLayoutMarginDimen(R.id.weather_describe, 0, R.dimen.weather_describe_left_margin_5x6);
                    } else {
                        binding.setViewLayoutWidthDimen(R.id.iv_icon, R.dimen.widget_weather_icon_size_5x6);
                        binding.setViewLayoutHeightDimen(R.id.iv_icon, R.dimen.widget_weather_icon_size_5x6);
                        binding.setImageViewResource(R.id.iv_widget_bg, R.drawable.ic_widget_weather_bg_5x6);
                        binding.setViewLayoutMarginDimen(R.id.tv_content, 1, R.dimen.widget_weather_content_top_margin_5x6);
                        binding.setViewLayoutMarginDimen(R.id.iv_icon, 1, R.dimen.widget_weather_icon_top_margin_5x6);
                        binding.setViewLayoutMarginDimen(R.id.tv_weather_message, 1, R.dimen.tv_weather_message_top_margin_5x6);
                        binding.setViewLayoutMarginDimen(R.id.weather_describe, 0, R.dimen.weather_describe_left_margin_5x6);
                        if (CommonUtils.isAd11()) {
                            binding.setViewLayoutMargin(R.id.iv_icon, 1, 23, TypedValue.COMPLEX_UNIT_DIP);
                        }
                    }
                } else {
                    // Classic style at size 2 uses the 5x6 background, top margins of 8, 17 and 13
                    // dp and the small icon image, while the icon keeps the small dimens from the
                    // block above the switch.
                    binding.setImageViewResource(R.id.iv_widget_bg, R.mipmap.ic_widget_weather_bg_5x6);
                    binding.setViewLayoutMargin(R.id.tv_content, 1, 8, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutMargin(R.id.iv_icon, 1, 17, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutMargin(R.id.weather_describe, 1, 13, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setImageViewResource(R.id.iv_icon, R.mipmap.ic_iv_icon_small);
                }
                break;
            // At size 3 only classic style adds anything: the 4x7 background and top margins of 7,
            // 13 and 9 dp.
            case 3:
                if (CommonUtils.isCompactWidgetStyle()) {
                    if (!CommonUtils.isNewWidgetStyle()) {
                    }
                } else if (CommonUtils.isNewWidgetStyle()) {
                } else {
                    binding.setImageViewResource(R.id.iv_widget_bg, R.mipmap.ic_widget_weather_bg_4x7);
                    binding.setViewLayoutMargin(R.id.tv_content, 1, 7, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutMargin(R.id.iv_icon, 1, 13, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutMargin(R.id.weather_describe, 1, 9, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setImageViewResource(R.id.iv_icon, R.mipmap.ic_iv_icon_small);
                }
                break;
            // At size 4 compact non-new style fixes the icon at 43 by 43 dp. Classic style uses
            // the 5x7 background with top margins of 6, 11 and 7 dp, so from size 1 to 4 the
            // classic content top margin steps down 9, 8, 7, 6 dp.
            case 4:
                if (CommonUtils.isCompactWidgetStyle()) {
                    if (!CommonUtils.isNewWidgetStyle()) {
                        binding.setViewLayoutWidth(R.id.iv_icon, 43, TypedValue.COMPLEX_UNIT_DIP);
                        binding.setViewLayoutHeight(R.id.iv_icon, 43, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else if (CommonUtils.isNewWidgetStyle()) {
                } else {
                    binding.setImageViewResource(R.id.iv_widget_bg, R.mipmap.ic_widget_weather_bg_5x7);
                    binding.setViewLayoutMargin(R.id.tv_content, 1, 6, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutMargin(R.id.iv_icon, 1, 11, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setViewLayoutMargin(R.id.weather_describe, 1, 7, TypedValue.COMPLEX_UNIT_DIP);
                    binding.setImageViewResource(R.id.iv_icon, R.mipmap.ic_iv_icon_small);
                }
                break;
            // At size 5 only new, non-compact style sets anything, taking icon size, background
            // and margins from the 5x5 resources; classic style at size 5 gets only the block
            // above the switch.
            case 5:
                if (CommonUtils.isCompactWidgetStyle()) {
                    if (CommonUtils.isNewWidgetStyle()) {
                    }
                } else if (CommonUtils.isNewWidgetStyle()) {
                    binding.setViewLayoutWidthDimen(R.id.iv_icon, R.dimen.widget_weather_icon_size_5x5);
                    binding.setViewLayoutHeightDimen(R.id.iv_icon, R.dimen.widget_weather_icon_size_5x5);
                    binding.setImageViewResource(R.id.iv_widget_bg, R.drawable.ic_widget_weather_bg_5x5);
                    binding.setViewLayoutMarginDimen(R.id.tv_content, 1, R.dimen.widget_weather_content_top_margin_5x5);
                    binding.setViewLayoutMarginDimen(R.id.iv_icon, 1, R.dimen.widget_weather_icon_top_margin_5x5);
                    binding.setViewLayoutMarginDimen(R.id.tv_weather_message, 1, R.dimen.tv_weather_message_top_margin_5x5);
                    binding.setViewLayoutMarginDimen(R.id.weather_describe, 0, R.dimen.weather_describe_left_margin_5x5);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Used only for new, non-compact style at size 1. The ad11 branch repeats the classic size-1
     * settings except for top margins of 8, 25 and 25 dp for content, icon and description,
     * against 9, 17 and 15 in classic. The other branch sets no background or margins, so those
     * keep their XML values.
     */
    private void rettomeUI(boolean ad11,RemoteViews binding) {
        if(ad11){
            binding.setImageViewResource(R.id.iv_widget_bg, R.mipmap.ic_widget_weather_bg_4x6);
            binding.setViewLayoutMargin(R.id.tv_content, 1, 8, TypedValue.COMPLEX_UNIT_DIP);
            binding.setViewLayoutMargin(R.id.iv_icon, 1, 25, TypedValue.COMPLEX_UNIT_DIP);
            binding.setViewLayoutMargin(R.id.weather_describe, 1, 25, TypedValue.COMPLEX_UNIT_DIP);
            binding.setViewLayoutWidthDimen(R.id.iv_icon, R.dimen.iv_icon_big_w);
            binding.setViewLayoutHeightDimen(R.id.iv_icon, R.dimen.iv_icon_big_h);
            binding.setImageViewResource(R.id.iv_icon, R.mipmap.ic_iv_icon_big);
        }else {
            binding.setViewLayoutWidthDimen(R.id.iv_icon, R.dimen.widget_weather_icon_size_4x6);
            binding.setViewLayoutHeightDimen(R.id.iv_icon, R.dimen.widget_weather_icon_size_4x6);
        }
    }
    /**
     * Colours are read from SkinResourcess on every render, so a skin change shows on the next
     * render.
     */
    private synchronized void updateResource(RemoteViews binding) {
        // iv_icon gets the same raining image on every render, because updateResource takes no
        // weather data and so the icon does not follow the weather type.
        setImageBitmap(mContext, binding, R.id.iv_icon, R.mipmap.ic_widget_weather_raining_bg, false);
        //添加系统图标
        setImageBitmap(mContext, binding, R.id.iv_location, R.drawable.ic_widget_weather_location, false);
        setImageBitmap(mContext, binding, R.id.iv_upper_quote, R.drawable.ic_widget_weather_upper_quote, false);
        setImageBitmap(mContext, binding, R.id.iv_lower_quote, R.drawable.ic_widget_weather_lower_quote, false);
        // Only tv_address, tv_content and tv_temperature get skin colours; every other text view
        // keeps the colour from the layout.
        binding.setTextColor(R.id.tv_address, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_weather_address));
        binding.setTextColor(R.id.tv_content, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_weather_content));
        binding.setTextColor(R.id.tv_temperature, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_weather_temperature));
    }


}
