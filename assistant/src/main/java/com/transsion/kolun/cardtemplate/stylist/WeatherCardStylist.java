/*
 * Applies weather-specific styling to a card view tree. style() first runs the inherited styling,
 * then styles the today section and then the forecast section. Each section looks up its view IDs
 * by resource name through the container's own context. It passes the separate context argument on
 * to the shared text, icon and image helpers. Forecast items are reached through
 * styleAllChildViewInLayout with a callback that styles a single item.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;

/**
 * Weather Card Stylist.
 */
public class WeatherCardStylist extends KolunCardStylist {

    /**
     * Styles one forecast item: the icon, and then the date and the low and high values with their
     * units. All five text views use the same argument pair, 1 and 4. The IDs are resolved through
     * the item's own context, while the context parameter is only passed on to the style helpers.
     */
    private void styleFutureItem(Context context, View itemView) {
        Context cardContext = itemView.getContext();
        // Future item
        int futureIconViewId = ResourceManager.getResIdByName(cardContext, "weather_future_icon");
        int futureDateViewId = ResourceManager.getResIdByName(cardContext, "weather_future_date");
        int futureLowViewId = ResourceManager.getResIdByName(cardContext, "weather_future_low_temperature");
        int futureLowUnitViewId = ResourceManager.getResIdByName(cardContext, "weather_future_low_temperature_unit");
        int futureHighViewId = ResourceManager.getResIdByName(cardContext, "weather_future_high_temperature");
        int futureHighUnitViewId = ResourceManager.getResIdByName(cardContext, "weather_future_high_temperature_unit");

        styleIcon(context, itemView, futureIconViewId);
        setTextStyleByViewId(context, itemView, futureDateViewId, 1, 4);
        setTextStyleByViewId(context, itemView, futureLowViewId, 1, 4);
        setTextStyleByViewId(context, itemView, futureLowUnitViewId, 1, 4);
        setTextStyleByViewId(context, itemView, futureHighViewId, 1, 4);
        setTextStyleByViewId(context, itemView, futureHighUnitViewId, 1, 4);
    }

    private void styleFutureTemperatures(Context context, View cardContainer) {
        Context pluginContext = cardContainer.getContext();
        // Future
        int futuresViewId = ResourceManager.getResIdByName(pluginContext, "weather_future_container");
        // Passes styleFutureItem as a callback that captures the outer context, so every item view
        // handed to it is styled with the same arguments.
        styleAllChildViewInLayout(cardContainer, futuresViewId, (itemView) -> styleFutureItem(context, itemView));

        int futureTitleViewId = ResourceManager.getResIdByName(pluginContext, "weather_future_title");
        setTextStyleByViewId(context, cardContainer, futureTitleViewId, 0, 4);
    }

    /**
     * The icon is resized only when the found view is an ImageView. For a missing view, or a view
     * of another type, resizing is skipped, but setImageAlphaColor is still called with the same
     * ID and the values 217 and 204.
     */
    private void styleIcon(Context context, View view, int iconViewId) {
        View iconView = view.findViewById(iconViewId);
        if (iconView instanceof ImageView) {
            CardStyleResHelper.configureIconGridSize(context, (ImageView) iconView, true);
        }
        setImageAlphaColor(context, view, iconViewId, 217, 204);
    }

    private void styleTodayTemperature(Context context, View cardContainer) {
        Context pluginContext = cardContainer.getContext();
        // Today
        int iconViewId = ResourceManager.getResIdByName(pluginContext, "weather_today_icon");
        int lowViewId = ResourceManager.getResIdByName(pluginContext, "weather_today_low_temperature");
        int lowUnitViewId = ResourceManager.getResIdByName(pluginContext, "weather_today_low_temperature_unit");
        int highViewId = ResourceManager.getResIdByName(pluginContext, "weather_today_high_temperature");
        int highUnitViewId = ResourceManager.getResIdByName(pluginContext, "weather_today_high_temperature_unit");
        int todayCityViewId = ResourceManager.getResIdByName(pluginContext, "weather_today_location_date");

        styleIcon(context, cardContainer, iconViewId);
        // The four temperature views use the pair 2 and 1. The location and date line below uses 1
        // and 4, the same pair as the forecast texts.
        setTextStyleByViewId(context, cardContainer, lowViewId, 2, 1);
        setTextStyleByViewId(context, cardContainer, lowUnitViewId, 2, 1);
        // The high temperature value takes the same style arguments as the other three
        // temperature views.
        setTextStyleByViewId(context, cardContainer, highViewId, 2, 1);
        setTextStyleByViewId(context, cardContainer, highUnitViewId, 2, 1);
        setTextStyleByViewId(context, cardContainer, todayCityViewId, 1, 4);

    }

    @Override
    public void style(Context context, View cardContainer) {
        // The base styling runs first, so the today and forecast calls act on the views after it
        // has been applied.
        super.style(context, cardContainer);
        styleTodayTemperature(context, cardContainer);
        styleFutureTemperatures(context, cardContainer);
    }
}
