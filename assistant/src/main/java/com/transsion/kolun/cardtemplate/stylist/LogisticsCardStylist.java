/*
 * Logistics cards get the base styling, then three bill texts get their colors. All three use the
 * supporting text size. The code label uses the supporting color, the code itself the primary
 * color, and the tracking message the main color.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;

/**
 * Logistics card style stylist
 */
public class LogisticsCardStylist extends KolunCardStylist {

    @Override
    public void style(@NonNull Context context, @NonNull View view) {
        // The base style runs first, so these later calls win for any view the two share.
        super.style(context, view);
            @IdRes int billCodeNameId = ResourceManager.getResIdByName(view.getContext(), "bill_code_name");
            @IdRes int billCodeId = ResourceManager.getResIdByName(view.getContext(), "bill_code");
            @IdRes int billTrackMsgId = ResourceManager.getResIdByName(view.getContext(), "bill_track_message");
            // If the logistics layout lacks one of these names, its id resolves to 0 and that view
            // is skipped.
            setTextStyleByViewId(context, view, billCodeNameId, SUBTEXT_COLOR_INDEX, SUBTEXT_SIZE_INDEX);
            setTextStyleByViewId(context, view, billCodeId, PRIMARY_TEXT_COLOR_INDEX, SUBTEXT_SIZE_INDEX);
            setTextStyleByViewId(context, view, billTrackMsgId, MAIN_TEXT_COLOR_INDEX, SUBTEXT_SIZE_INDEX);
    }
}
