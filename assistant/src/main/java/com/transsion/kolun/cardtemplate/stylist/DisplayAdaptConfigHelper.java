/*
 * Adapts card views to the current display state. A static display state, which falls back to
 * compact vertical, selects a DisplayAdaptConfig: either the first matching entry of a client list
 * stored by setDisplayConfigList, or one built from dimension resources by
 * getDefaultDisplayAdaptConfig. adaptDisplayConfig then builds a map from logical view names to
 * ids (fixed R.id values for template layouts, lookups by name in the root view's context
 * otherwise) and runs the background, title, content, button area, brand, special state and bottom
 * space steps in turn. Each step skips a view whose id is absent or zero. Because state and config
 * list are static and shared, setDisplayState and setDisplayConfigList must run before
 * adaptDisplayConfig for their values to take effect.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bg.ClientModuleRes;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;
import com.transsion.kolun.cardtemplate.state.KolunDisplayFeature;
import com.transsion.kolun.cardtemplate.state.KolunDisplayState;
import com.transsion.kolun.cardtemplate.style.DisplayAdaptConfig;
import com.transsion.kolun.cardtemplate.style.DisplayAdaptConfigBuilder;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and is used without creating instances; the current state and the
 * client config list live here for all callers.
 */
public class DisplayAdaptConfigHelper {

    private static final String TAG = "DisplayAdaptConfigHelper";

    /*当前显示状态，未设置时使用DEFAULT_DISPLAY_STATE*/
    public static KolunDisplayState sDisplayState;

    /**
     * Used by getDisplayState while sDisplayState is still null, so it is also the state
     * getDisplayConfig matches client configs against until a state is set.
     */
    public static final KolunDisplayState DEFAULT_DISPLAY_STATE = new KolunDisplayState(KolunDisplayFeature.COMPACT, KolunDisplayFeature.VERTICAL);

    /*显示适配配置列表，由setDisplayConfigList更新*/
    private static final List<DisplayAdaptConfig> sDisplayAdaptConfigList = new ArrayList<>();

    public static void adaptDisplayConfig(Context context, View rootView, boolean isTemplate) {
        if (rootView == null) {
            return;
        }

        /*特殊处理TODO小卡片*/
        if (CardStyleResHelper.is2x2TodoCard(RenderThreadHelper.getCardIdFromView(rootView))) {
            return;
        }

        // Layout direction is read from the passed context's configuration, not from the root
        // view.
        boolean isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        Log.d(TAG, "adaptDisplayConfig -> " + getDisplayState() + " LayoutDirection Rtl= " + isRtl);

        // getDisplayConfig falls back to a freshly built default, which is null only when the
        // context is null.
        DisplayAdaptConfig config = getDisplayConfig(context);
        if (config == null) {
            Log.w(TAG, "adaptDisplayConfig -> config is null");
            return;
        }

        // The template map has no root container, root panel, custom panel, content panel, brand
        // info, button panel or neutral button keys, and the Kolun map has no special_state_view
        // key; a missing key gives null and the matching step does nothing.
        Map<String, Integer> resIdMap = getResIdMap(rootView, isTemplate);

        /*卡片外层背景适配*/
        styleCardBackground(context, rootView, isTemplate, config, resIdMap);

        /*标题区域适配*/
        styleTitleArea(rootView, isTemplate, config, resIdMap);

        /*内容区域适配*/
        styleContentArea(rootView, isTemplate, resIdMap);

        /*操作按钮区域适配，包括分隔线的样式*/
        styleOperationButtonArea(context, rootView, isTemplate, isRtl, config, resIdMap);

        /*卡片品牌名称*/
        Integer cardBrandInfo = resIdMap.get("card_brand_info");
        // Reached only for Kolun cards, since only their map has this key; the brand view gets a
        // dp_15 value in the second of the four padding positions and zero in the other three.
        if (cardBrandInfo != null && cardBrandInfo != 0) {
            View brandInfoView = rootView.findViewById(cardBrandInfo);
            UIUtils.setViewPadding(brandInfoView, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_15), 0, 0);
        }

        /*卡片异常态*/
        Integer specialStateView = resIdMap.get("special_state_view");
        // Reached only for template cards; the padding is the config's four-value special state
        // padding, for example {0, dp_30, 0, dp_30} in the compact default and {0, dp_30, 0,
        // dp_39} otherwise.
        if (specialStateView != null && specialStateView != 0) {
            View specialStateLayout = rootView.findViewById(specialStateView);
            UIUtils.setViewPadding(specialStateLayout, config.getSpecialStateViewPadding());
        }

        /*设置卡片无按钮区域时底部间距*/
        Integer withoutButtonBottomSpace = resIdMap.get("without_button_bottom_Space");
        // The width argument is passed as -1 and the height is the config's bottom space: dp_18 in
        // the compact default, dp_24 in either non-compact default.
        if (withoutButtonBottomSpace != null && withoutButtonBottomSpace != 0) {
            View bottomSpaceView = rootView.findViewById(withoutButtonBottomSpace);
            UIUtils.setViewSize(bottomSpaceView, -1, config.getCardBottomSpace());
        }
    }

    /**
     * Skips a null or zero id. For Kolun cards the button's minimum size and padding are zeroed
     * first, so afterwards its spacing comes from the given margins alone; template buttons keep
     * their padding and minimum size and only get the margins.
     */
    private static void adaptOperationButton(View rootView, boolean isTemplate, Integer buttonResId, int[] margins) {
        if (buttonResId == null || buttonResId == 0) {
            return;
        }
        View buttonView = rootView.findViewById(buttonResId);
        if (!isTemplate) {
            UIUtils.setViewMinSize(buttonView, 0, 0);
            UIUtils.setViewPadding(buttonView, 0, 0, 0, 0);
        }
        UIUtils.setViewLayoutMargin(buttonView, margins);
    }

    /**
     * A client color from CardStyleResHelper wins in every state; without one, any non-compact
     * state gets the flat separator color resource and compact gets the standard one.
     */
    public static int getCurrentAreaSeparatorColor(Context context) {
        Integer areaSeparatorColor = CardStyleResHelper.getAreaSeparatorColor();
        if (KolunDisplayFeature.COMPACT != getDisplayState().getState()) {
            return (areaSeparatorColor == null) ? context.getColor(R.color.sdk_koluncard_area_separator_color_os_13_flat) : areaSeparatorColor;
        } else {
            return (areaSeparatorColor == null) ? context.getColor(R.color.sdk_koluncard_area_separator_color) : areaSeparatorColor;
        }
    }

    /**
     * Unlike the area separator color, this does not depend on the display state: client color if
     * set, otherwise one fixed color resource.
     */
    public static int getCurrentButtonSeparatorColor(Context context) {
        Integer buttonSeparatorColor = CardStyleResHelper.getButtonSeparatorColor();
        return (buttonSeparatorColor == null) ? context.getColor(R.color.sdk_koluncard_button_separator_color) : buttonSeparatorColor;
    }

    /**
     * A client corner radius wins; otherwise the result is dp_14 in pixels for any non-compact
     * state and dp_12 for compact, matching the radii in getDefaultDisplayAdaptConfig.
     */
    public static int getCurrentStateCornerRadius(Context context) {
        Integer cornerRadius = CardStyleResHelper.getCustomCornerRadius();
        if (KolunDisplayFeature.COMPACT != getDisplayState().getState()) {
            return (cornerRadius == null) ? context.getResources().getDimensionPixelSize(R.dimen.dp_14) : cornerRadius;
        } else {
            return (cornerRadius == null) ? context.getResources().getDimensionPixelSize(R.dimen.dp_12) : cornerRadius;
        }
    }

    /**
     * Builds the fallback config for the given state from dimension resources, returning null for
     * a null context; state must be non-null. There are three cases: compact in any orientation,
     * non-compact horizontal, and non-compact in any other orientation. In each case a client
     * corner radius or area separator color from CardStyleResHelper replaces the resource value.
     */
    public static DisplayAdaptConfig getDefaultDisplayAdaptConfig(Context context, KolunDisplayState state) {
        if (context == null) return null;

        Resources resources = context.getResources();
        Integer cornerRadius = CardStyleResHelper.getCustomCornerRadius();
        Integer separatorColor = CardStyleResHelper.getAreaSeparatorColor();

        int[] cardPadding;
        int cornerRadiusValue;
        int iconGridSpacingValue;
        int[] titleAreaMargin;
        int[] titleIconMargin;
        int[] buttonPadding;
        int buttonSpacing;
        int[] specialViewPadding;
        int bottomSpaceHeight;
        int areaSeparatorColor;
        // The two non-compact branches differ only in side padding and icon grid spacing: dp_33
        // for both in horizontal, dp_25 for both otherwise; every other value is the same.
        if (KolunDisplayFeature.COMPACT != state.getState()) {
            if (state.getOrientation() == KolunDisplayFeature.HORIZONTAL) {
                cardPadding = new int[]{resources.getDimensionPixelSize(R.dimen.dp_33), 0, resources.getDimensionPixelSize(R.dimen.dp_33), 0};
                cornerRadiusValue = (cornerRadius == null) ? resources.getDimensionPixelSize(R.dimen.dp_14) : cornerRadius;
                titleAreaMargin = new int[]{0, resources.getDimensionPixelSize(R.dimen.dp_15), 0, resources.getDimensionPixelSize(R.dimen.dp_7)};
                titleIconMargin = new int[]{0, 0, resources.getDimensionPixelSize(R.dimen.dp_9), 0};
                buttonPadding = new int[]{resources.getDimensionPixelSize(R.dimen.dp_15), resources.getDimensionPixelSize(R.dimen.dp_16), resources.getDimensionPixelSize(R.dimen.dp_15), resources.getDimensionPixelSize(R.dimen.dp_18)};
                buttonSpacing = resources.getDimensionPixelSize(R.dimen.dp_25);
                specialViewPadding = new int[]{0, resources.getDimensionPixelSize(R.dimen.dp_30), 0, resources.getDimensionPixelSize(R.dimen.dp_39)};
                areaSeparatorColor = (separatorColor == null) ? context.getColor(R.color.sdk_koluncard_area_separator_color_os_13_flat) : separatorColor;
                iconGridSpacingValue = resources.getDimensionPixelSize(R.dimen.dp_33);
                bottomSpaceHeight = resources.getDimensionPixelSize(R.dimen.dp_24);
            } else {
                cardPadding = new int[]{resources.getDimensionPixelSize(R.dimen.dp_25), 0, resources.getDimensionPixelSize(R.dimen.dp_25), 0};
                cornerRadiusValue = (cornerRadius == null) ? resources.getDimensionPixelSize(R.dimen.dp_14) : cornerRadius;
                titleAreaMargin = new int[]{0, resources.getDimensionPixelSize(R.dimen.dp_15), 0, resources.getDimensionPixelSize(R.dimen.dp_7)};
                titleIconMargin = new int[]{0, 0, resources.getDimensionPixelSize(R.dimen.dp_9), 0};
                buttonPadding = new int[]{resources.getDimensionPixelSize(R.dimen.dp_15), resources.getDimensionPixelSize(R.dimen.dp_16), resources.getDimensionPixelSize(R.dimen.dp_15), resources.getDimensionPixelSize(R.dimen.dp_18)};
                buttonSpacing = resources.getDimensionPixelSize(R.dimen.dp_25);
                specialViewPadding = new int[]{0, resources.getDimensionPixelSize(R.dimen.dp_30), 0, resources.getDimensionPixelSize(R.dimen.dp_39)};
                areaSeparatorColor = (separatorColor == null) ? context.getColor(R.color.sdk_koluncard_area_separator_color_os_13_flat) : separatorColor;
                iconGridSpacingValue = resources.getDimensionPixelSize(R.dimen.dp_25);
                bottomSpaceHeight = resources.getDimensionPixelSize(R.dimen.dp_24);
            }
        } else {
            // Compact uses tighter values than the other two cases (dp_14 side padding, no top
            // title margin, dp_6 icon margin, dp_11 vertical button padding, dp_18 bottom space)
            // but a wider dp_28 button spacing.
            cardPadding = new int[]{resources.getDimensionPixelSize(R.dimen.dp_14), 0, resources.getDimensionPixelSize(R.dimen.dp_14), 0};
            cornerRadiusValue = (cornerRadius == null) ? resources.getDimensionPixelSize(R.dimen.dp_12) : cornerRadius;
            titleAreaMargin = new int[]{0, 0, 0, resources.getDimensionPixelSize(R.dimen.dp_7)};
            titleIconMargin = new int[]{0, 0, resources.getDimensionPixelSize(R.dimen.dp_6), 0};
            buttonPadding = new int[]{resources.getDimensionPixelSize(R.dimen.dp_15), resources.getDimensionPixelSize(R.dimen.dp_11), resources.getDimensionPixelSize(R.dimen.dp_15), resources.getDimensionPixelSize(R.dimen.dp_11)};
            buttonSpacing = resources.getDimensionPixelSize(R.dimen.dp_28);
            specialViewPadding = new int[]{0, resources.getDimensionPixelSize(R.dimen.dp_30), 0, resources.getDimensionPixelSize(R.dimen.dp_30)};
            areaSeparatorColor = (separatorColor == null) ? context.getColor(R.color.sdk_koluncard_area_separator_color) : separatorColor;
            iconGridSpacingValue = resources.getDimensionPixelSize(R.dimen.dp_14);
            bottomSpaceHeight = resources.getDimensionPixelSize(R.dimen.dp_18);
        }
        // A new config object is built on each call; nothing is cached, so resource and client
        // overrides are read again every time.
        return new DisplayAdaptConfigBuilder().setDisplayState(state).setCardCornerRadius(cornerRadiusValue).setCardPadding(
                cardPadding).setButtonAreaPadding(buttonPadding).setButtonSpacing(buttonSpacing).setTitleAreaMargin(
                titleAreaMargin).setTitleIconMargin(titleIconMargin).setCardBottomSpace(bottomSpaceHeight).setAreaSeparatorColor(
                areaSeparatorColor).setSpecialStateViewPadding(specialViewPadding).setIconGridSpacing(iconGridSpacingValue).build();
    }

    /**
     * Linear scan returning the first client config whose state equals the current one under
     * KolunDisplayState.equals, so later duplicates for the same state are never used. With no
     * match, a new default is built on every call.
     */
    public static DisplayAdaptConfig getDisplayConfig(Context context) {
        for (DisplayAdaptConfig config : sDisplayAdaptConfigList) {
            if (getDisplayState().equals(config.getDisplayState())) {
                return config;
            }
        }
        return getDefaultDisplayAdaptConfig(context, getDisplayState());
    }

    /**
     * Never returns null: setDisplayState ignores null, and the default is used until a state has
     * been set.
     */
    public static KolunDisplayState getDisplayState() {
        return sDisplayState == null ? DEFAULT_DISPLAY_STATE : sDisplayState;
    }

    /**
     * Looks up fourteen names in the given context, using each name as its own key; the keys,
     * including the capital S in without_button_bottom_Space, must match the strings the style
     * steps read. A null context gives an empty map, which makes every style step do nothing.
     */
    private static Map<String, Integer> getKolunCardResIdMap(Context context) {
        Map<String, Integer> resIdMap = new HashMap<>();
        if (context != null) {
            resIdMap.put("card_root_container", ResourceManager.getResIdByName(context, "card_root_container"));
            resIdMap.put("card_root_panel", ResourceManager.getResIdByName(context, "card_root_panel"));
            resIdMap.put("card_title_panel", ResourceManager.getResIdByName(context, "card_title_panel"));
            resIdMap.put("card_icon", ResourceManager.getResIdByName(context, "card_icon"));
            resIdMap.put("card_custom_panel", ResourceManager.getResIdByName(context, "card_custom_panel"));
            resIdMap.put("card_content_panel", ResourceManager.getResIdByName(context, "card_content_panel"));
            resIdMap.put("card_brand_info", ResourceManager.getResIdByName(context, "card_brand_info"));
            resIdMap.put("card_button_panel", ResourceManager.getResIdByName(context, "card_button_panel"));
            resIdMap.put("card_button_container", ResourceManager.getResIdByName(context, "card_button_container"));
            resIdMap.put("btn_negative", ResourceManager.getResIdByName(context, "btn_negative"));
            resIdMap.put("btn_neutral", ResourceManager.getResIdByName(context, "btn_neutral"));
            resIdMap.put("btn_positive", ResourceManager.getResIdByName(context, "btn_positive"));
            resIdMap.put("without_button_bottom_Space", ResourceManager.getResIdByName(context, "without_button_bottom_Space"));
            resIdMap.put("card_button_divider", ResourceManager.getResIdByName(context, "card_button_divider"));
        }
        return resIdMap;
    }

    /**
     * rootView is non-null here because adaptDisplayConfig returns early on null; the Kolun lookup
     * uses the root view's context, not the caller's.
     */
    private static Map<String, Integer> getResIdMap(View rootView, boolean isTemplate) {
        return isTemplate ? getTemplateCardResIdMap() : getKolunCardResIdMap(rootView.getContext());
    }

    /**
     * Maps the same logical names to this library's fixed template ids; a new map is returned on
     * every call, so no caller shares another caller's map.
     */
    private static Map<String, Integer> getTemplateCardResIdMap() {
        Map<String, Integer> resIdMap = new HashMap<>();
        resIdMap.put("card_title_panel", R.id.sdk_koluncard_title_area);
        resIdMap.put("card_icon", R.id.sdk_koluncard_title_icon);
        resIdMap.put("card_button_container", R.id.sdk_koluncard_button_container);
        resIdMap.put("btn_negative", R.id.sdk_koluncard_negative_button);
        resIdMap.put("btn_positive", R.id.sdk_koluncard_positive_button);
        resIdMap.put("without_button_bottom_Space", R.id.sdk_koluncard_spacing_view);
        resIdMap.put("card_button_divider", R.id.sdk_koluncard_button_area_separator);
        resIdMap.put("special_state_view", R.id.sdk_koluncard_special_state_layout);
        return resIdMap;
    }

    /**
     * A null holder, or a null or empty client list, leaves the current list as it was, so an
     * empty list cannot clear earlier configs. Otherwise the old entries are replaced wholesale;
     * addAll stores references to the client's config objects.
     */
    public static void setDisplayConfigList(ClientModuleRes stateModuleRes) {
        if (stateModuleRes != null) {
            List<DisplayAdaptConfig> clientConfigs = stateModuleRes.getDisplayAdaptConfigList();
            if (clientConfigs == null || clientConfigs.isEmpty()) return;

            sDisplayAdaptConfigList.clear();
            sDisplayAdaptConfigList.addAll(clientConfigs);
        }
    }

    /**
     * Null is ignored, so this method cannot reset the state to DEFAULT_DISPLAY_STATE once a state
     * has been set.
     */
    public static void setDisplayState(KolunDisplayState displayState) {
        if (displayState != null) {
            sDisplayState = displayState;
        }
    }

    /**
     * Paints the divider with a plain ColorDrawable. A null config color falls back to
     * getCurrentAreaSeparatorColor, which in turn uses a client color or a resource chosen by the
     * current state.
     */
    private static void styleButtonAreaSeparator(Context context, boolean isTemplate, DisplayAdaptConfig config, View buttonAreaSeparatorView) {
        if (buttonAreaSeparatorView == null) return;

        Integer separatorColor = config.getAreaSeparatorColor();
        separatorColor = separatorColor == null ? getCurrentAreaSeparatorColor(context) : separatorColor;
        buttonAreaSeparatorView.setBackground(new ColorDrawable(separatorColor));
    }

    /**
     * Template cards round the root view's own background and pad the root view; Kolun cards pass
     * the config radius, which may be null, to CardStyleResHelper for the root container and pad
     * the root panel instead.
     */
    private static void styleCardBackground(Context context, View rootView, boolean isTemplate, DisplayAdaptConfig config, Map<String, Integer> resIdMap) {
        Integer cardRootContainer = resIdMap.get("card_root_container");
        Integer cardRootPanel = resIdMap.get("card_root_panel");

        if (isTemplate) {
            Integer cornerRadius = config.getCardCornerRadius();
            cornerRadius = cornerRadius == null ? getCurrentStateCornerRadius(context) : cornerRadius;

            Drawable background = rootView.getBackground();
            // Only a GradientDrawable background is rounded; any other background keeps its shape,
            // but the card padding is still applied below.
            if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background;

                UIUtils.roundDrawable(gradientDrawable, cornerRadius);

                rootView.setBackground(gradientDrawable);
            }

            UIUtils.setViewPadding(rootView, config.getCardPadding());
        } else {
            if (cardRootContainer != null && cardRootContainer != 0) {
                View cardRootContainerView = rootView.findViewById(cardRootContainer);
                CardStyleResHelper.styleKolunCardRadius(context, cardRootContainerView, config.getCardCornerRadius());
            }

            if (cardRootPanel != null && cardRootPanel != 0) {
                View rootPanelView = rootView.findViewById(cardRootPanel);

                UIUtils.setViewPadding(rootPanelView, config.getCardPadding());
            }
        }
    }

    /**
     * Only Kolun cards are changed: the content panel's margins and the custom panel's padding are
     * zeroed. The template map has neither key.
     */
    private static void styleContentArea(View rootView, boolean isTemplate, Map<String, Integer> resIdMap) {
        Integer customPanel = resIdMap.get("card_custom_panel");
        Integer contentPanel = resIdMap.get("card_content_panel");

        if (!isTemplate) {
            if (contentPanel != null && contentPanel != 0) {
                View contentPanelView = rootView.findViewById(contentPanel);
                UIUtils.setViewLayoutMargin(contentPanelView, 0, 0, 0, 0);
            }

            if (customPanel != null && customPanel != 0) {
                View customPanelView = rootView.findViewById(customPanel);
                UIUtils.setViewPadding(customPanelView, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Starts from the config's card padding rather than its button area padding. With a four-entry
     * array, entry 1 becomes 0 and entry 3 becomes dp_10, e.g. compact {dp_14, 0, dp_14, 0}
     * becomes {dp_14, 0, dp_14, dp_10}; a null or shorter array is passed on unchanged.
     */
    private static void styleKolunCardButtonPanel(Context context, View rootView, DisplayAdaptConfig config, Integer panelResId) {
        if (panelResId == null || panelResId == 0) return;

        View panelView = rootView.findViewById(panelResId);
        int[] buttonAreaPadding = config.getCardPadding();
        if (buttonAreaPadding != null && buttonAreaPadding.length == 4) {
            buttonAreaPadding[1] = 0;
            buttonAreaPadding[3] = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        }
        UIUtils.setViewPadding(panelView, buttonAreaPadding);
    }

    /**
     * Makes two independent decisions. The first runs only when a divider id exists and depends on
     * whether area separators are shown. The second runs whenever button separators are hidden: it
     * sets container padding and button margins. Its container padding is applied after the first
     * step and so replaces any padding that step gave the same container.
     */
    private static void styleOperationButtonArea(Context context, View rootView, boolean isTemplate, boolean isRtlLayout, DisplayAdaptConfig config, Map<String, Integer> resIdMap) {
        Integer buttonPanel = resIdMap.get("card_button_panel");
        Integer buttonsContainer = resIdMap.get("card_button_container");
        Integer btnNegative = resIdMap.get("btn_negative");
        Integer btnNeutral = resIdMap.get("btn_neutral");
        Integer btnPositive = resIdMap.get("btn_positive");
        Integer areaSeparatorView = resIdMap.get("card_button_divider");
        if (areaSeparatorView != null && areaSeparatorView != 0) {
            View areaSeparator = rootView.findViewById(areaSeparatorView);
            // With the area separator shown, Kolun cards pad the button panel and template cards
            // pad the button container with the button area padding, and then the divider is
            // colored.
            if (CardStyleResHelper.isShowAreaSeparator()) {
                /*--------------显示分割线(分割线与按钮间有一定间距)-------------*/
                if (!isTemplate) {
                    styleKolunCardButtonPanel(context, rootView, config, buttonPanel);
                } else {
                    if (buttonsContainer != null && buttonsContainer != 0) {
                        View buttonContainer = rootView.findViewById(buttonsContainer);
                        UIUtils.setViewPadding(buttonContainer, config.getButtonAreaPadding());
                    }
                }
                styleButtonAreaSeparator(context, isTemplate, config, areaSeparator);
            } else {
                if (isTemplate) {
                    // The template map has no button panel key, so the container id stands in for
                    // it and receives the dp_10 top margin below.
                    buttonPanel = buttonsContainer;
                } else {
                    if (buttonsContainer != null && buttonsContainer != 0) {
                        View buttonContainer = rootView.findViewById(buttonsContainer);
                        // With the area separator hidden, a Kolun button container takes the card
                        // padding so the buttons line up with the card content.
                        UIUtils.setViewPadding(buttonContainer, config.getCardPadding());
                    }
                }

                if (buttonPanel != null && buttonPanel != 0) {
                    View buttonPanelView = rootView.findViewById(buttonPanel);
                    UIUtils.setViewLayoutMargin(buttonPanelView, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
                }
            }
        }

        // Does not depend on a divider id existing; if both branches run, the container ends up
        // with the button area padding set here.
        if (!CardStyleResHelper.isShowButtonSeparator()) {
            /*-------------隐藏按钮分割线(按钮间距一致)---------------------*/
            if (buttonsContainer != null && buttonsContainer != 0) {
                View buttonContainer = rootView.findViewById(buttonsContainer);
                UIUtils.setViewPadding(buttonContainer, config.getButtonAreaPadding());
            }
            // The spacing goes into entry 2 for the negative button and entry 0 for the positive
            // one. In the compact default these give {0, 0, dp_28, 0} and {dp_28, 0, 0, 0}; the
            // neutral button's margins are zeroed and it is skipped for templates, whose map has
            // no neutral key.
            adaptOperationButton(rootView, isTemplate, btnNegative, new int[]{0, 0, config.getButtonSpacing(), 0});
            adaptOperationButton(rootView, isTemplate, btnNeutral, new int[]{0, 0, 0, 0});
            adaptOperationButton(rootView, isTemplate, btnPositive, new int[]{config.getButtonSpacing(), 0, 0, 0});
        }
    }

    /**
     * Kolun title panels first have their padding zeroed. Both kinds of card then get the config's
     * title margin, for example {0, 0, 0, dp_7} in compact and {0, dp_15, 0, dp_7} in non-compact,
     * and the icon gets the title icon margin.
     */
    private static void styleTitleArea(View rootView, boolean isTemplate, DisplayAdaptConfig config, Map<String, Integer> resIdMap) {
        Integer titlePanel = resIdMap.get("card_title_panel");
        Integer cardIcon = resIdMap.get("card_icon");
        if (titlePanel != null && titlePanel != 0) {
            if (!isTemplate) {
                View titlePanelView = rootView.findViewById(titlePanel);
                UIUtils.setViewPadding(titlePanelView, 0, 0, 0, 0);
            }

            View titlePanelView = rootView.findViewById(titlePanel);
            UIUtils.setViewLayoutMargin(titlePanelView, config.getTitleAreaMargin());
        }

        if (cardIcon != null && cardIcon != 0) {
            View cardIconView = rootView.findViewById(cardIcon);
            UIUtils.setViewLayoutMargin(cardIconView, config.getTitleIconMargin());
        }
    }
}
