/*
 * Wallet cards get the base styling, then four zones are styled. Each zone has a clickable text
 * and an icon. All four texts share one three-color state list, and each icon is sized by the
 * shared grid-size helper.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;

/**
 * Wallet card style stylist
 */
public class WalletCardStylist extends KolunCardStylist {
    @Override
    public void style(@NonNull Context context, @NonNull View view) {
        // The base style runs first; the zone views are then handled by styleText and styleIcon.
        super.style(context, view);
        styleText(context, view);
        styleIcon(context, view);
    }

    private void styleText(@NonNull Context context, @NonNull View view) {
        @IdRes int textView1Id = ResourceManager.getResIdByName(view.getContext(), "tv_zone1");
        @IdRes int textView2Id = ResourceManager.getResIdByName(view.getContext(), "tv_zone2");
        @IdRes int textView3Id = ResourceManager.getResIdByName(view.getContext(), "tv_zone3");
        @IdRes int textView4Id = ResourceManager.getResIdByName(view.getContext(), "tv_zone4");
        // Exactly three colors are needed because setClickableTextStyleByViewId pairs them with
        // the three state sets from getButtonTextColorStates and does nothing unless the length
        // equals CLICKABLE_STATE_NUM. The first entry is the main text color with its alpha
        // replaced by ALPHA_16 (41 of 255, about 16%); the other two are the plain primary color.
        int[] textColorStates = new int[]{ColorUtils.
                setAlphaComponent(CardStyleResHelper.getTextColorByIndex(context, MAIN_TEXT_COLOR_INDEX), ALPHA_16),
                CardStyleResHelper.getTextColorByIndex(context, PRIMARY_TEXT_COLOR_INDEX),
                CardStyleResHelper.getTextColorByIndex(context, PRIMARY_TEXT_COLOR_INDEX)
        };
        // The same color array is shared by all four calls; each call builds its own
        // ColorStateList from it.
        setClickableTextStyleByViewId(context, view, textView1Id, textColorStates, SUBTEXT_SIZE_INDEX);
        setClickableTextStyleByViewId(context, view, textView2Id, textColorStates, SUBTEXT_SIZE_INDEX);
        setClickableTextStyleByViewId(context, view, textView3Id, textColorStates, SUBTEXT_SIZE_INDEX);
        setClickableTextStyleByViewId(context, view, textView4Id, textColorStates, SUBTEXT_SIZE_INDEX);
    }

    private void styleIcon(@NonNull Context context, @NonNull View view) {
        @IdRes int imageView1Id = ResourceManager.getResIdByName(view.getContext(), "iv_zone1");
        @IdRes int imageView2Id = ResourceManager.getResIdByName(view.getContext(), "iv_zone2");
        @IdRes int imageView3Id = ResourceManager.getResIdByName(view.getContext(), "iv_zone3");
        @IdRes int imageView4Id = ResourceManager.getResIdByName(view.getContext(), "iv_zone4");
        setIconSize(context, view, imageView1Id);
        setIconSize(context, view, imageView2Id);
        setIconSize(context, view, imageView3Id);
        setIconSize(context, view, imageView4Id);
    }

    /**
     * This helper does not check the id for 0 first; it relies on the instanceof test, so a
     * missing or non-image view is skipped.
     */
    private void setIconSize(@NonNull Context context, @NonNull View view, @IdRes int imageViewId) {
        View imageView = view.findViewById(imageViewId);
        if (imageView instanceof ImageView) {
            // The false flag is passed to configureIconGridSize as is; the sizing rule it picks is
            // set inside that helper.
            CardStyleResHelper.configureIconGridSize(context, (ImageView) imageView, false);
        }
    }
}
