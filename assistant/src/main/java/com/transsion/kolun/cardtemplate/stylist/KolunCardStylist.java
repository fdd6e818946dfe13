package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

/**
 * The base class of style processing of a specific card template. Contains public
 * methods of style processing, used to execute specific business of style processing of
 * each card.
 * <p>
 * The style processing of a specific card template view is implemented by inheriting
 * KolunCardStylist and rewriting the public method style.
 * <p>
 * In specific card stylist, specific style methods are basically refined under
 * private methods from the overall process. Specific methods (eg setBasicMainTextStyle
 * method) in this base class help us easy to set styles.
 */
public class KolunCardStylist {
    /**
     * Define a constant representing the color of the main text
     */
    public static final int MAIN_TEXT_COLOR_INDEX = 0;
    /**
     * Define a constant representing the color of the primary
     * text
     */
    public static final int PRIMARY_TEXT_COLOR_INDEX = 1;
    /**
     * Define a constant representing the text color of supporting text
     */
    public static final int SUBTEXT_COLOR_INDEX = 2;
    /**
     * Define a constant representing the color of the brand text
     */
    public static final int BRAND_TEXT_COLOR_INDEX = 3;

    /**
     * Define a constant representing the text size of the big text
     */
    public static final int BIG_TEXT_SIZE_INDEX = 0;
    /**
     * Define a constant representing the text size of the main text
     */
    public static final int MAIN_TEXT_SIZE_INDEX = 1;

    /**
     * Define a constant representing the text size of the primary large text
     */
    public static final int PRIMARY_BIG_TEXT_SIZE_INDEX = 2;

    /**
     * Define a constant representing the text size of the primary text
     */
    public static final int PRIMARY_TEXT_SIZE_INDEX = 3;
    /**
     * Define a constant representing the text size of the supporting text
     */
    public static final int SUBTEXT_SIZE_INDEX = 4;

    /**
     * Defines a constant representing the text size of the additional text
     */
    public static final int ADDITIONAL_TEXT_SIZE_INDEX = 6;

    /**
     * Define a constant representing the number of button clicking states
     */
    public static final int CLICKABLE_STATE_NUM = 3;
    /**
     * Define a constant representing 10% transparency
     */
    public static final int ALPHA_10 = 26;

    /**
     * Define a constant representing 16% transparency
     */
    public static final int ALPHA_16 = 41;
    /**
     * Define a constant representing 20% transparency
     */
    public static final int ALPHA_20 = 51;

    /**
     * Define a constant representing 21% transparency
     */
    public static final int ALPHA_21 = 54;
    /**
     * Define a constant representing 26% transparency
     */
    public static final int ALPHA_26 = 66;

    /**
     * Define a constant representing 30% transparency
     */
    public static final int ALPHA_30 = 77;

    /**
     * Define a constant representing 40% transparency
     */
    public static final int ALPHA_40 = 102;
    /**
     * Define a constant representing 80% transparency
     */
    public static final int ALPHA_80 = 204;
    /**
     * Define a constant representing 85% transparency
     */
    public static final int ALPHA_85 = 217;
    private static final String TAG = "KolunCardStylist";

    /**
     * Check if the color of a specified control is the same as the color of the specified value
     *
     * @param parent                    The parent control where the control is located
     * @param childId                   Child control id
     * @param comparativeColorStringName The value of the specified color
     * @return If the same returns true, different returns false
     */
    public boolean isSameWithComparativeColor(
            @NonNull View parent,
            @IdRes int childId,
            @NonNull String comparativeColorStringName) {
        boolean isSame = false;
        // An id of 0 means the name resolved to no resource, and the result stays false. A child
        // that is missing or is not a TextView also gives false.
        if (childId != 0) {
            View childView = parent.findViewById(childId);
            if (childView instanceof TextView) {
                int childViewCurrentTextColor = ((TextView) childView).getCurrentTextColor();
                int comparativeColorStringId = ResourceManager.getResIdByName(parent.getContext(), comparativeColorStringName);
                // When the color name resolves to nothing, the comparison value is 0. A child
                // whose text color is 0x00000000 (fully transparent black) would then still count
                // as the same.
                @ColorInt int comparativeColor =
                        comparativeColorStringId != 0 ? parent.getContext().getColor(comparativeColorStringId) : 0;
                if (comparativeColor == childViewCurrentTextColor) {
                    isSame = true;
                }
            }
        }
        return isSame;
    }

    /**
     * Sets the title panel's height from the style helper. The title and subtitle then get the
     * same color and size, and only the subtitle gets medium weight.
     */
    private void styleTitleArea(@NonNull Context context, @NonNull View view) {
        @IdRes int titleTextId = ResourceManager.getResIdByName(view.getContext(), "card_title");
        @IdRes int subTitleTextId = ResourceManager.getResIdByName(view.getContext(), "card_sub_title");
        @IdRes int titlePanelId = ResourceManager.getResIdByName(view.getContext(), "card_title_panel");
        View titlePanel = view.findViewById(titlePanelId);
        UIUtils.setViewSize(titlePanel, null, CardStyleResHelper.getTitleAreaHeight());
        setTextStyleByViewId(context, view, titleTextId, MAIN_TEXT_COLOR_INDEX, SUBTEXT_SIZE_INDEX);
        setTextStyleByViewId(context, view, subTitleTextId, MAIN_TEXT_COLOR_INDEX, SUBTEXT_SIZE_INDEX, true);
    }

    private void styleContentText(@NonNull Context context, @NonNull View view) {
        @IdRes int contentMainTextId = ResourceManager.getResIdByName(view.getContext(), "default_content_text");
        @IdRes int contentSubTextId = ResourceManager.getResIdByName(view.getContext(), "default_content_sub_text");
        setTextStyleByViewId(context, view, contentMainTextId, MAIN_TEXT_COLOR_INDEX, PRIMARY_TEXT_SIZE_INDEX);
        setTextStyleByViewId(context, view, contentSubTextId, SUBTEXT_COLOR_INDEX, SUBTEXT_SIZE_INDEX);
    }

    /**
     * The circle size is applied on every call. The default background goes on only while the
     * ImageView has no drawable, so an image that is already bound keeps its own look.
     */
    private void styleDefaultImage(@NonNull Context context, @NonNull View view) {
        @IdRes int imageViewId = ResourceManager.getResIdByName(view.getContext(), "default_content_img");
        if (imageViewId != 0) {
            View imageView = view.findViewById(imageViewId);
            if (imageView instanceof ImageView) {
                CardStyleResHelper.configureCircleImageViewSize(context, (ImageView) imageView);
                if (((ImageView) imageView).getDrawable() == null) {
                    CardStyleResHelper.styleViewBackground((ImageView) imageView, CardStyleResHelper.getDefaultImageViewBg(context), true, true);
                }
            }
        }
    }


    /**
     * One area divider plus two button separators. Each separator name is looked up on its own, so
     * a layout may define either, both or neither.
     */
    private void styleSeparatorLine(@NonNull Context context, @NonNull View view) {
        styleAreaSeparatorLine(context, view);
        String buttonSeparatorId1 = "card_button_separator_1";
        String buttonSeparatorId2 = "card_button_separator_2";
        styleButtonSeparatorLine(context, view, buttonSeparatorId1);
        styleButtonSeparatorLine(context, view, buttonSeparatorId2);
    }

    private void styleAreaSeparatorLine(@NonNull Context context, @NonNull View view) {
        @IdRes int separatorLineId = ResourceManager.getResIdByName(view.getContext(), "card_button_divider");
        if (separatorLineId != 0) {
            View separatorLine = view.findViewById(separatorLineId);
            if (separatorLine != null) {
                // Visibility is recomputed from the helper on each call, so a hidden divider can
                // become visible again.
                separatorLine.setVisibility(CardStyleResHelper.isShowAreaSeparator() ? View.VISIBLE : View.GONE);
                separatorLine.setBackgroundColor(CardStyleResHelper.getAreaSeparatorColor(context));
            }
        }
    }

    private void styleButtonSeparatorLine(@NonNull Context context, @NonNull View view,
                                          @NonNull String separatorLineIdName) {
        @IdRes int separatorLineId = ResourceManager.getResIdByName(view.getContext(), separatorLineIdName);
        if (separatorLineId != 0) {
            View separatorLine = view.findViewById(separatorLineId);
            if (separatorLine != null) {
                // When button separators are off, every separator is hidden. When they are on,
                // only a separator that is already VISIBLE is recolored, and a hidden one stays
                // GONE. The layout or binding therefore decides which separators show before
                // style() runs. A separator hidden once is never shown again by this method.
                if (!CardStyleResHelper.isShowButtonSeparator()) {
                    separatorLine.setVisibility(View.GONE);
                } else {
                    if (separatorLine.getVisibility() == View.VISIBLE) {
                        separatorLine.setVisibility(View.VISIBLE);
                        separatorLine.setBackgroundColor(CardStyleResHelper.getButtonSeparatorColor(context));
                    } else {
                        separatorLine.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void styleMenuButton(@NonNull Context context, @NonNull View view) {
        @IdRes int menuButtonId = ResourceManager.getResIdByName(view.getContext(), "card_menu");
        if (menuButtonId != 0) {
            View menuButton = view.findViewById(menuButtonId);
            if (menuButton instanceof ImageView) {
                // The tint is set on the drawable as a state list, so the icon color follows the
                // view's drawable state rather than one fixed color.
                ColorStateList menuButtonColorStateList = CardStyleResHelper.getMenuButtonColorStateList(context);
                ((ImageView) menuButton).getDrawable().setTintList(menuButtonColorStateList);
            }
        }
    }

    /**
     * The panel height comes from the style helper. The three buttons share one state list,
     * fetched once. Ids missing from the layout are skipped inside setButtonTextColorStates.
     */
    private void styleButton(@NonNull Context context, @NonNull View view) {
        @IdRes int buttonPanelId = ResourceManager.getResIdByName(view.getContext(), "card_button_panel");
        View buttonPanel = view.findViewById(buttonPanelId);
        UIUtils.setViewSize(buttonPanel, null, CardStyleResHelper.getButtonAreaHeight());

        @IdRes int button1Id = ResourceManager.getResIdByName(view.getContext(), "btn_negative");
        @IdRes int button2Id = ResourceManager.getResIdByName(view.getContext(), "btn_positive");
        @IdRes int button3Id = ResourceManager.getResIdByName(view.getContext(), "btn_neutral");
        ColorStateList buttonTextColorStateList = CardStyleResHelper.getButtonTextColorStateList(context);
        setButtonTextColorStates(context, view, button1Id, buttonTextColorStateList);
        setButtonTextColorStates(context, view, button2Id, buttonTextColorStateList);
        setButtonTextColorStates(context, view, button3Id, buttonTextColorStateList);
    }

    /**
     * Set the default behavior of the font style in the card. You can overload this method for changes.
     *
     * @param parent The parent control that contains this control
     * @param childId The specific ID of this control
     * @param childColorIndex This control corresponds to the default color size
     * @param textSizeIndex This control corresponds to the default text size.
     * @param isMediumFontWeight Whether the font is thicker
     */
    public void setTextStyleByViewId(@NonNull Context context,
                                     @NonNull View parent,
                                     @IdRes int childId,
                                     int childColorIndex,
                                     int textSizeIndex,
                                     boolean isMediumFontWeight) {
        if (childId != 0) {
            View childView = parent.findViewById(childId);
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                textView.setTextColor(CardStyleResHelper.getTextColorByIndex(context, childColorIndex));
                // Sizes from CardStyleResHelper are used as pixels. Passing them with an SP or DP
                // unit would scale them a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        CardStyleResHelper.getContentTextSizeByIndex(context, textSizeIndex));
                // Passing false does not undo a medium weight applied earlier. The paint keeps its
                // stroke until something resets it.
                if (isMediumFontWeight) {
                    setMediumFontWeight((TextView) childView);
                }
            }
        }
    }

    /**
     * Set the default behavior of the font style in the card. You can overload this method for changes.
     *
     * @param parent The parent control that contains this control
     * @param childId The specific ID of this control
     * @param childColorIndex This control corresponds to the default color size
     * @param textSizeIndex This control corresponds to the default text size.
     */
    public void setTextStyleByViewId(@NonNull Context context,
                                     @NonNull View parent,
                                     @IdRes int childId,
                                     int childColorIndex,
                                     int textSizeIndex) {
        setTextStyleByViewId(context, parent, childId, childColorIndex, textSizeIndex, false);
    }

    /**
     * Changes the size only. The text color set by the layout or by an earlier call is left as it
     * is.
     */
    public void setTextSizeByViewId(@NonNull Context context, @NonNull View parent,
                                    @IdRes int childId,
                                    int textSizeIndex) {
        if (childId != 0) {
            View childView = parent.findViewById(childId);
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        CardStyleResHelper.getContentTextSizeByIndex(context, textSizeIndex));
            }
        }
    }

    /**
     * Set the default behavior of the font style in the card. You can overload this method for changes.
     * In this method, the repeatedly set bold font mode is processed.
     *
     * @param parent The parent control that contains this control
     * @param childId The specific ID of the child control
     * @param alpha Text transparency
     * @param textSizeIndex The index of the font size that the child control needs to set
     * @param isMediumFontWeight Whether the font is thicker
     */
    public void setBasicMainTextStyle(@NonNull Context context,
                                      @NonNull View parent,
                                      @IdRes int childId,
                                      int alpha,
                                      int textSizeIndex,
                                      boolean isMediumFontWeight) {
        if (childId != 0) {
            View childView = parent.findViewById(childId);
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                // alpha replaces the main color's own alpha byte and runs 0 to 255, not a
                // percentage. ALPHA_20 is 51, which is 20% of 255. ALPHA_10 is 26, which is 25.5
                // rounded up.
                textView.setTextColor(ColorUtils.setAlphaComponent(
                        CardStyleResHelper.getTextColorByIndex(context, MAIN_TEXT_COLOR_INDEX), alpha));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        CardStyleResHelper.getContentTextSizeByIndex(context, textSizeIndex));
                if (isMediumFontWeight) {
                    setMediumFontWeight((TextView) childView);
                }
            }
        }
    }

    /**
     * Set the default behavior of the font style in the card. You can overload this method for changes.
     *
     * @param parent The parent control that contains this control
     * @param childId The specific ID of the child control
     * @param alpha Text transparency
     * @param textSizeIndex The index of the font size that the child control needs to set
     */
    public void setBasicMainTextStyle(@NonNull Context context,
                                      @NonNull View parent,
                                      @IdRes int childId,
                                      int alpha,
                                      int textSizeIndex) {
        setBasicMainTextStyle(context, parent, childId, alpha, textSizeIndex, false);
    }

    /**
     * Set the button text color, size and medium font weight in the card.
     *
     * @param button1Id The specific ID of the child control
     * @param colorStateList Custom color status
     */
    private void setButtonTextColorStates(@NonNull Context context, @NonNull View parent,
                                          @IdRes int button1Id, @NonNull ColorStateList colorStateList) {
        // Every button always gets medium weight. The size comes from getButtonTextSize, not from
        // the content size indexes.
        if (button1Id != 0) {
            View button1 = parent.findViewById(button1Id);
            if (button1 instanceof TextView) {
                ((TextView) button1).setTextColor(colorStateList);
                ((TextView) button1).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        CardStyleResHelper.getButtonTextSize(context));
                setMediumFontWeight((TextView) button1);
            }
        }
    }

    /**
     * Medium weight is drawn by stroking each glyph 1px over its fill, on the default typeface at
     * normal style. This replaces any typeface set in the layout. The values are fixed, so
     * repeated calls do not make the text thicker.
     */
    private void setMediumFontWeight(@NonNull TextView textView) {
        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(1.0f);
    }

    /**
     * colorStates must hold exactly CLICKABLE_STATE_NUM (3) colors, matched by position to the
     * state sets from getButtonTextColorStates. A null array or any other length leaves the view
     * untouched, size included.
     */
    public void setClickableTextStyleByViewId(@NonNull Context context, @NonNull View parent,
                                              @IdRes int childId, int[] colorStates,
                                              int textSizeIndex) {
        if (childId != 0) {
            if (colorStates != null && colorStates.length == CLICKABLE_STATE_NUM) {
                View childView = parent.findViewById(childId);
                if (childView instanceof TextView) {
                    int[][] colorStateSet = CardStyleResHelper.getButtonTextColorStates();
                    ColorStateList colorStateList = new ColorStateList(colorStateSet, colorStates);
                    ((TextView) childView).setTextColor(colorStateList);
                    ((TextView) childView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            CardStyleResHelper.getContentTextSizeByIndex(context,
                                    textSizeIndex));
                }
            }
        }
    }

    public void setImageAlphaColor(@NonNull Context context, @NonNull View parent,
                                   @IdRes int childId,
                                   int alphaNight,
                                   int alphaDay) {
        if (childId != 0) {
            View childView = parent.findViewById(childId);
            if (childView instanceof ImageView) {
                // Both branches tint with the main text color. Only the alpha differs, chosen by
                // the night mode in effect at the time of the call.
                if (UIUtils.isNightMode(context)) {
                    DrawableCompat.setTint(((ImageView) childView).getDrawable(), ColorUtils.setAlphaComponent(
                            CardStyleResHelper.getTextColorByIndex(context, MAIN_TEXT_COLOR_INDEX), alphaNight));
                } else {
                    DrawableCompat.setTint(((ImageView) childView).getDrawable(), ColorUtils.setAlphaComponent(
                            CardStyleResHelper.getTextColorByIndex(context, MAIN_TEXT_COLOR_INDEX), alphaDay));
                }
            }
        }
    }

    /**
     * style() does not call this. Callers that want the card background styled must call it
     * themselves.
     */
    public void styleBackground(@NonNull Context context, @NonNull View view) {
        @IdRes int rootPanelId = ResourceManager.getResIdByName(view.getContext(), "card_root_container");
        if (rootPanelId != 0) {
            View rootPanel = view.findViewById(rootPanelId);
            if (rootPanel != null) {
                CardStyleResHelper.styleKolunCardBackground(context, rootPanel);
            }
        }
    }

    /**
     * width and height are handed to UIUtils.setViewSize unchanged, so layout constants such as
     * MATCH_PARENT can be passed, as MoverCardStylist does.
     */
    public void setViewSizeByViewId(@NonNull View parent, @IdRes int childId, int width, int height) {
        if (childId != 0) {
            View childView = parent.findViewById(childId);
            if (childView != null) {
                UIUtils.setViewSize(childView, width, height);
            }
        }
    }

    private void styleBrandText(@NonNull Context context, @NonNull View view) {
        @IdRes int brandTextId = ResourceManager.getResIdByName(view.getContext(), "card_brand_info");
        // Brand text takes its own color index. LoanCardStylist restyles it in one of its
        // branches.
        setTextStyleByViewId(context, view, brandTextId, BRAND_TEXT_COLOR_INDEX, ADDITIONAL_TEXT_SIZE_INDEX);
    }

    /**
     * Card specific style entry method (entry method, external call)
     *
     * @param view The current card view object
     */
    public void style(@NonNull Context context, @NonNull View view) {
        // Does nothing when either argument is null. Subclasses call this first and then restyle
        // their own views, so their settings win for any view styled twice.
        if (context != null && view != null) {
            styleTitleArea(context, view);
            styleMenuButton(context, view);
            styleContentText(context, view);
            styleDefaultImage(context, view);
            styleSeparatorLine(context, view);
            styleBrandText(context, view);
            styleButton(context, view);
        }
    }

    /**
     * Common style-setting methods for other cards.
     * This method filters and processes all subclasses in a specific linearLayout.
     *
     * @param contentPanelId The id of the specific linearLayout component.
     */
    public boolean styleAllChildViewInLayout(@NonNull View parent, @IdRes int contentPanelId,
                                             @NonNull StyleCallback styleCallback) {
        // Returns true whenever the panel is a LinearLayout, even one with no children. With id 0
        // or any other view type, the callback never runs and false is returned.
        boolean isSetSuccessful = false;
        if (contentPanelId != 0) {
            View contentPanel = parent.findViewById(contentPanelId);
            if (contentPanel instanceof LinearLayout) {
                int subViewNum = ((LinearLayout) contentPanel).getChildCount();
                for (int i = 0; i < subViewNum; i++) {
                    View subView = ((LinearLayout) contentPanel).getChildAt(i);
                    // Only direct children are passed. Callers look ids up inside each child, so
                    // rows that repeat the same ids are each styled.
                    styleCallback.styleChildView(subView);
                }
                isSetSuccessful = true;
            }
        }
        return isSetSuccessful;
    }

    /**
     * The callback interface for setting the style of a child control. The
     * implementation method shall be the corresponding method of setting the child
     * control style.
     */
    public interface StyleCallback {
        /**
         * The actual method that needs to be executed to set child controls
         *
         * @param subView child controls
         */
        void styleChildView(@NonNull View subView);
    }
}
