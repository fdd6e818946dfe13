/*
 * Transfer cards get the base styling, then the layout is adjusted. All margins of the title and
 * button panels are set to 0. The content panel is given full parent width and a fixed height.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

/**
 * Transfer card (transfer copy mode) style embark stylist
 */
public class MoverCardStylist extends KolunCardStylist {
    @Override
    public void style(@NonNull Context context, @NonNull View view) {
        // The base style sets the title and button panel heights; this method changes only their
        // margins, so those heights stay as set.
        super.style(context, view);
        Context viewContext = view.getContext();
        @IdRes int titlePanelId = ResourceManager.getResIdByName(viewContext, "card_title_panel");
        @IdRes int buttonPanelId = ResourceManager.getResIdByName(viewContext, "card_button_panel");
        @IdRes int contentViewId = ResourceManager.getResIdByName(viewContext, "card_content_panel");
        // Panels missing from this layout leave a null result, and the checks below skip them.
        View titlePanel = view.findViewById(titlePanelId);
        View buttonPanel = view.findViewById(buttonPanelId);
        if (titlePanel != null) {
            UIUtils.setViewLayoutMargin(titlePanel, 0, 0, 0, 0);
        }
        if (buttonPanel != null) {
            UIUtils.setViewLayoutMargin(buttonPanel, 0, 0, 0, 0);
        }
        // The height comes from the dp_72 dimension converted to pixels, so it scales with screen
        // density. The width MATCH_PARENT fills the card; setViewSizeByViewId skips the change if
        // the content panel id is 0 or not found.
        int contentViewHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_72);
        setViewSizeByViewId(view, contentViewId, ViewGroup.LayoutParams.MATCH_PARENT, contentViewHeight);
    }
}
