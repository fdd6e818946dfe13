/*
 * Memory cards get the base styling, then the album title and date are styled. The title uses the
 * main color, the main text size and medium weight. The date uses the supporting color and the
 * additional text size.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;

/**
 * Memory card style setting stylist
 */
public class MemoryCardStylist extends KolunCardStylist {
    @Override
    public void style(@NonNull Context context, @NonNull View view) {
        super.style(context, view);
        @IdRes int albumTitleId = ResourceManager.getResIdByName(view.getContext(), "tv_album_content_title");
        @IdRes int albumDateId = ResourceManager.getResIdByName(view.getContext(), "tv_album_content_date");
        // The trailing true strokes the glyphs with FILL_AND_STROKE at width 1, which thickens the
        // title without changing its typeface.
        setTextStyleByViewId(context, view, albumTitleId, MAIN_TEXT_COLOR_INDEX, MAIN_TEXT_SIZE_INDEX, true);
        setTextStyleByViewId(context, view, albumDateId, SUBTEXT_COLOR_INDEX, ADDITIONAL_TEXT_SIZE_INDEX);
    }
}
