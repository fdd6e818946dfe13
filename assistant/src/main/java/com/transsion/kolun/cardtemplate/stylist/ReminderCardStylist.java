/*
 * Reminder cards get the base styling, then each row inside the content container is styled. The
 * row view ids are resolved once. A callback then searches each direct child of the container for
 * them, so repeated rows that share ids are each styled. The empty-state text is styled on the
 * whole card.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;

/**
 * Reminder card style stylist
 */
public class ReminderCardStylist extends KolunCardStylist {
    @Override
    public void style(@NonNull Context context, @NonNull View view) {
        super.style(context, view);
        Context viewContext = view.getContext();
        @IdRes int contentPanelId = ResourceManager.getResIdByName(viewContext, "content_container");
        @IdRes int emptyTextId = ResourceManager.getResIdByName(viewContext, "empty_template_text");
        @IdRes int itemNameId = ResourceManager.getResIdByName(viewContext, "item_name");
        @IdRes int showDateId = ResourceManager.getResIdByName(viewContext, "item_show_date");
        @IdRes int showDaysId = ResourceManager.getResIdByName(viewContext, "item_days");
        @IdRes int daysDescriptionId = ResourceManager.getResIdByName(viewContext, "item_days_description");
        // The callback runs only when the container is a LinearLayout; otherwise no row is
        // touched, and the returned false is ignored here.
        styleAllChildViewInLayout(view, contentPanelId, (subView) -> {
            // findViewById is called on subView, not on the card, so the match is found inside the
            // current row rather than always in the first row.
            setTextStyleByViewId(context, subView, itemNameId, MAIN_TEXT_COLOR_INDEX, PRIMARY_TEXT_SIZE_INDEX);
            setTextStyleByViewId(context, subView, showDateId, SUBTEXT_COLOR_INDEX, SUBTEXT_SIZE_INDEX);
            setTextStyleByViewId(context, subView, daysDescriptionId, PRIMARY_TEXT_COLOR_INDEX, SUBTEXT_SIZE_INDEX);
            // Only the size of the days count is set, so its text color stays whatever the layout
            // or binding gave it.
            setTextSizeByViewId(context, subView, showDaysId, MAIN_TEXT_SIZE_INDEX);
        });
        // The empty-state text sits outside the rows, so it is searched from the card root.
        setTextStyleByViewId(context, view, emptyTextId, MAIN_TEXT_COLOR_INDEX, PRIMARY_TEXT_SIZE_INDEX);
    }
}
