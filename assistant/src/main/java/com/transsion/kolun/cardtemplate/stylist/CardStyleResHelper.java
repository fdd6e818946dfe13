/*
 * Resolves sizes, colours, text sizes and backgrounds for card views from one process-wide custom
 * style, falling back to built-in resources chosen by the isBrandXos and OS version checks when a
 * value is missing or malformed. setCardStyleRes picks the light or dark CardStyleRes from a
 * ClientModuleRes and stores it in shared static state together with its version. Every getter
 * then reads through getCustomCardStyleRes, so styles set later apply only to views styled
 * afterwards. Background styling branches on the bgType of a CardBgRes: types 1 and 2 build colour
 * or gradient drawables on the calling thread, and type 3 loads a bitmap on the worker pool and
 * posts the view update to the main handler. Template cards and KolunCards take separate
 * background paths, and only the template path honours the show-background flag.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bg.CardBgRes;
import com.transsion.kolun.cardtemplate.bg.ClientModuleRes;
import com.transsion.kolun.cardtemplate.card.TemplateKolunCard;
import com.transsion.kolun.cardtemplate.customwidget.RoundCornerLinearLayout;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.style.CardStyleRes;
import com.transsion.kolun.cardtemplate.utils.CommonUtils;
import com.transsion.kolun.cardtemplate.utils.UIUtils;
import com.transsion.kolun.koluncard.KolunCard;


/**
 * 卡片样式辅助类
 *
 **/
public class CardStyleResHelper {
    /**
     * isValidGradientColors accepts exactly this many colours, so a two-stop or four-stop gradient
     * list is rejected and its gradient branch is skipped.
     */
    public static final int GRADIENT_COLOR_NUMBER = 3;
    /**
     * Shared length for icon size pairs {width, height} and width ranges {min, max}; arrays of any
     * other length are replaced by defaults.
     */
    public static final int DEFAULT_IMAGE_SIZE_LIST_LENGTH = 2;
    /**
     * Minimum length a custom content text size array must have before it is consulted, and the
     * exclusive upper bound for the default size index, so a default index of 6 is clamped to 0.
     */
    public static final int DEFAULT_CONTENT_TEXT_SIZE_LENGTH = 6;
    /**
     * Minimum length of a custom text colour array before it is used, and the exclusive bound for
     * the default colour index, which matches the four-entry built-in colour lists.
     */
    public static final int DEFAULT_CONTENT_TEXT_COLOR_LENGTH = 4;
    // 按钮文字大小默认取值
    public static final int DEFAULT_BUTTON_SIZE_DIMEN_ID = R.dimen.sdk_koluncard_button_text_size;
    // 次级按钮文字默认色值长度，分别为 按下时、启用时和禁用时
    private static final int DEFAULT_BUTTON_TEXT_COLOR_LENGTH = 3;
    // 自定义的菜单按钮颜色长度
    private static final int DEFAULT_MENU_BUTTON_COLOR_LENGTH = 2;
    // 自定义文字大小索引规则，索引类型与字体大小值对应
    public static final int TEMPLATE_MAIN_BIG_TEXT_SIZE_INDEX = 0;
    /**
     * Size indexes point into CONTENT_TEXT_SIZE_ID_LIST or the custom size array, so index 1
     * resolves to dp_18 when no custom size is set.
     */
    public static final int TEMPLATE_MAIN_TEXT_SIZE_INDEX = 1;
    public static final int TEMPLATE_TODO_TITLE_TEXT_SIZE_INDEX = 2;
    public static final int TEMPLATE_PRIMARY_TEXT_SIZE_INDEX = 3;
    /**
     * Shares slot 3 with the primary size, so both resolve to dp_14 in the built-in table.
     */
    public static final int TEMPLATE_REMINDER_TEXT_SIZE_INDEX = 3;
    public static final int TEMPLATE_TITLE_TEXT_SIZE_INDEX = 4;
    public static final int TEMPLATE_SECONDARY_SIZE_INDEX = 4;
    public static final int TEMPLATE_TODO_TEXT_SIZE_INDEX = 5;
    /**
     * Slot 6 is dp_10 in the built-in table; it works as a card index, but as a default index it
     * is replaced by 0 in getContentTextSizeByIndex.
     */
    public static final int TEMPLATE_ADDITIONAL_TEXT_SIZE_INDEX = 6;
    public static final int TEMPLATE_BRAND_TEXT_SIZE_INDEX = 6;
    // 自定义文字颜色索引规则，索引类型与文字颜色值对应
    public static final int TEMPLATE_MAIN_TEXT_COLOR_INDEX = 0;
    /**
     * Colour indexes point into the four-entry built-in lists or the custom colour array; main,
     * primary, title and reminder text all read slot 0.
     */
    public static final int TEMPLATE_PRIMARY_TEXT_COLOR_INDEX = 0;
    public static final int TEMPLATE_SECONDARY_TEXT_COLOR_INDEX = 2;
    /**
     * Brand text uses slot 3, the last entry of the built-in colour lists.
     */
    public static final int TEMPLATE_BRAND_TEXT_COLOR_INDEX = 3;
    public static final int TEMPLATE_TITLE_TEXT_COLOR_INDEX = 0;
    public static final int TEMPLATE_REMINDER_TEXT_COLOR_INDEX = 0;
    // 待办卡片id
    public static final String TODO_CARD_ID_STR = "9000";
    // 自定义卡片样式资源
    private static CardStyleRes sCustomCardStyleRes;
    // 自定义资源的版本号
    private static int sVersion;
    /**
     * Built-in text colours read by getXosTextColorByIndex when isBrandXos is true; four entries,
     * matching DEFAULT_CONTENT_TEXT_COLOR_LENGTH.
     */
    public static final Integer[] XOS_TEXT_COLOR_ID_LIST = new Integer[]{R.color.sdk_koluncard_xos_default_text_color_1,
            R.color.sdk_koluncard_xos_default_text_color_2, R.color.sdk_koluncard_xos_default_text_color_3,
            R.color.sdk_koluncard_xos_default_text_color_4};
    /**
     * Counterpart list read by getHiosTextColorByIndex whenever isBrandXos is false.
     */
    public static final Integer[] HIOS_TEXT_COLOR_ID_LIST = new Integer[]{R.color.sdk_koluncard_hios_default_text_color_1,
            R.color.sdk_koluncard_hios_default_text_color_2, R.color.sdk_koluncard_hios_default_text_color_3,
            R.color.sdk_koluncard_hios_default_text_color_4};
    /**
     * Seven dimension ids from largest to smallest, indexed by the TEMPLATE_*_TEXT_SIZE_INDEX
     * values; for example, index 4 gives dp_12 and index 0 gives dp_30.
     */
    public static final Integer[] CONTENT_TEXT_SIZE_ID_LIST = new Integer[]{R.dimen.dp_30, R.dimen.dp_18, R.dimen.dp_16,
            R.dimen.dp_14, R.dimen.dp_12, R.dimen.dp_11, R.dimen.dp_10};

    /**
     * 配置圆形ImageView的大小
     *
     * @param context   上下文信息
     * @param imageView ImageView控件
     */
    public static void configureCircleImageViewSize(Context context, ImageView imageView) {
        // A null view is ignored, so callers can pass views that are absent from a layout.
        if (imageView == null) {
            return;
        }
        // The single custom value is used for both width and height, which keeps the circle image
        // square.
        Integer circleImageSize = getCustomCardStyleRes().getCircleImageSize();
        // A null, zero or negative custom size falls back to dp_61, converted to pixels for the
        // current display density.
        if (circleImageSize == null || circleImageSize <= 0) {
            circleImageSize = context.getResources().getDimensionPixelSize(R.dimen.dp_61);
        }
        UIUtils.setViewSize(imageView, circleImageSize, circleImageSize);
    }

    /**
     * 配置图标网格的大小
     *
     * @param context   上下文信息
     * @param imageView ImageView控件
     * @param isCommon  true代表图标为常规图标，false代表为大图标
     */
    public static void configureIconGridSize(Context context, ImageView imageView, boolean isCommon) {
        if (imageView == null) {
            return;
        }
        // Regular icons fall back to a dp_24 square and big icons to a dp_40 square; custom pairs
        // are used only when they have exactly two entries.
        setIconSize(imageView, isCommon
                ? getValidSizeList(context, R.dimen.dp_24, getCustomCardStyleRes().getGeneralIconGridSize())
                : getValidSizeList(context, R.dimen.dp_40, getCustomCardStyleRes().getBigIconGridSize()));
    }

    /**
     * 配置标签图标的大小
     *
     * @param context   上下文信息
     * @param imageView ImageView控件
     */
    public static void configureLabelIconViewSize(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Without a valid two-entry custom pair the label icon becomes a dp_19 square.
        setIconSize(imageView, getValidSizeList(context, R.dimen.dp_19, getCustomCardStyleRes().getLabelIconSize()));
    }

    /**
     * 配置文字和图标混排的图标按钮的大小
     *
     * @param context   上下文信息
     * @param imageView ImageView控件
     */
    public static void configureMixIconButtonSize(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Without a valid two-entry custom pair the mixed icon button becomes a dp_24 square.
        setIconSize(imageView, getValidSizeList(context, R.dimen.dp_24, getCustomCardStyleRes().getMixIconButtonSize()));
    }

    /**
     * 配置标题图标的大小
     *
     * @param context   上下文信息
     * @param imageView ImageView控件
     */
    public static void configureTitleIconViewSize(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Without a valid two-entry custom pair the title icon becomes a dp_18 square.
        setIconSize(imageView, getValidSizeList(context, R.dimen.dp_18, getCustomCardStyleRes().getTitleIconSize()));
    }

    /**
     * 获取卡片内各区域(标题区域、内容区域和按钮区域)分隔线颜色色值
     *
     * @return 区域分隔线颜色
     */
    public static Integer getAreaSeparatorColor() {
        // Returns null when no custom colour is set; the Context overload below substitutes the
        // display config colour instead.
        return getCustomCardStyleRes().getAreaSeparatorColor();
    }

    /**
     * 从网络图片获取drawable
     *
     * @param bgRes   背景颜色等相关属性
     * @param context 上下文信息
     * @return drawable
     */
    private static Drawable getBgDrawableFromBitmapOnline(CardBgRes bgRes, Context context) {
        // Handles bgType 3 backgrounds; it is called directly by getPopupMenuBgDrawable and,
        // through setBackgroundBitmap, from the worker pool.
        CardBitmap bgBitmap = bgRes.getBgBitmap();
        Integer cornerRadius = bgRes.getCornerRadius();
        if (bgBitmap != null) {
            // The bitmap is resolved by UIUtils against this app's own package name.
            Bitmap bitmap = UIUtils.getBitmap(bgBitmap, context, context.getPackageName());
            // Rounding runs only when the resource carries a radius; otherwise the bitmap keeps
            // its own corners.
            if (cornerRadius != null) {
                bitmap = UIUtils.toRoundBitmap(bitmap, cornerRadius,
                        15);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        // A null result lets each caller keep its own default: the popup menu uses a built-in
        // drawable, and setBackgroundBitmap leaves the view untouched.
        return null;
    }

    /**
     * 获取卡片内按钮分隔线颜色色值
     *
     * @return 按钮分隔线颜色
     */
    public static Integer getButtonSeparatorColor() {
        // Returns null when unset; getButtonSeparatorColor(Context) supplies a default instead.
        return getCustomCardStyleRes().getButtonSeparatorColor();
    }

    /**
     * 获取次级按钮的字体颜色状态列表
     * 自定义时使用自定义色值，精简替换时，使用对应OS版本的默认色值
     *
     * @param context 上下文信息
     * @return 次级按钮的字体颜色状态列表
     */
    public static ColorStateList getButtonTextColorStateList(Context context) {
        // Custom colours must number exactly three and are paired by position with the pressed,
        // enabled and disabled states; an array of two or four colours is ignored in favour of the
        // built-in sets.
        int[] customButtonTextColors = getCustomCardStyleRes().getButtonTextColors();
        if (customButtonTextColors != null && customButtonTextColors.length == DEFAULT_BUTTON_TEXT_COLOR_LENGTH) {
            return new ColorStateList(getButtonTextColorStates(), customButtonTextColors);
        }
        // Built-in choice: Xos devices at version 12.0 or later get the Xos12 set, older Xos
        // devices get the Xos86 set, and every other device gets the Hios set.
        if (CommonUtils.isBrandXos()) {
            if (CommonUtils.isLaterThanVersion12_0()) {
                return getXos12ButtonTextColorStateList(context);
            }
            return getXos86ButtonTextColorStateList(context);
        }
        return getHiosButtonTextColorStateList(context);
    }

    /**
     * 获取按钮文字大小
     * 自定义时从自定义资源文件中获取，未自定义时，返回默认值
     *
     * @param context 上下文信息
     * @return 按钮文字大小
     */
    public static float getButtonTextSize(Context context) {
        Integer customButtonTextSize = getCustomCardStyleRes().getButtonTextSize();
        // The custom value is taken as a pixel size and scaled by getScaledPxTextSize; zero or
        // negative means unset and falls to the default dimension.
        if (customButtonTextSize != null && customButtonTextSize > 0) {
            return CommonUtils.getScaledPxTextSize(context, customButtonTextSize);
        }
        return CommonUtils.getScaledTextSize(context, DEFAULT_BUTTON_SIZE_DIMEN_ID);
    }

    /**
     * 获取卡片背景资源资源
     * 自定义时从自定义资源资源文件中获取，未自定义时，出cardBgRes初始化时各属性会取默认值
     *
     * @param context 上下文信息
     * @return cardBgRes
     */
    private static CardBgRes getCardBgRes(Context context) {
        // Shared by styleKolunCardRadius and both background stylers, so all of them see the same
        // default when no custom card background is configured.
        CardStyleRes customCardStyleRes = getCustomCardStyleRes();
        CardBgRes cardBg = customCardStyleRes.getCardBg();
        // With no custom background, a CardBgRes is built from the brand and version specific card
        // colour and the current corner radius.
        if (cardBg == null) {
            int bgColor;
            if (CommonUtils.isBrandXos()) {
                if (CommonUtils.isLaterThanVersion12_0()) {
                    bgColor = context.getColor(R.color.sdk_koluncard_xos_card_background_color_12_0);
                } else {
                    bgColor = context.getColor(R.color.sdk_koluncard_xos_card_background_color);
                }
            } else {
                bgColor = context.getColor(R.color.sdk_koluncard_hios_card_background_color);
            }
            // Built anew on each call, so the radius always reflects the display state current at
            // the time of the call.
            cardBg = new CardBgRes(bgColor, DisplayAdaptConfigHelper.getCurrentStateCornerRadius(context));
        }

        return cardBg;
    }

    /**
     * 获取对应模式下的卡片样式资源
     *
     * @param clientModuleRes 自定义资源
     * @param isDarkMode      是否为暗黑模式
     * @return 对应模式下的卡片样式资源
     */
    public static CardStyleRes getCardStyleRes(ClientModuleRes clientModuleRes, boolean isDarkMode) {
        // Applies the same light/dark rule as setCardStyleRes but returns the choice instead of
        // storing it; the result can still be null when the light set is null.
        if (clientModuleRes == null) {
            return null;
        }
        CardStyleRes lightCardStyleRes = clientModuleRes.getLightRes();
        CardStyleRes darkCardStyleRes = clientModuleRes.getDarkRes();
        return isDarkMode && darkCardStyleRes != null
                ? darkCardStyleRes : lightCardStyleRes;
    }

    /**
     * 获取可点击TextView的点击效果背景资源id
     * 自定义时从自定义样式资源文件中获取，未自定义时，根据OS版本返回对应OS默认点击效果背景
     *
     * @return 可点击TextView的点击效果背景资源id
     */
    public static int getContentClickBgRes() {
        // Null and 0 both count as unset because 0 is never a valid resource id; the built-in
        // click background depends only on isBrandXos.
        Integer contentClickBgRes = getCustomCardStyleRes().getContentClickBgRes();
        if (contentClickBgRes == null || contentClickBgRes == 0) {
            if (CommonUtils.isBrandXos()) {
                contentClickBgRes = R.drawable.sdk_koluncard_xos_basic_text_click_background;
            } else {
                contentClickBgRes = R.drawable.sdk_koluncard_hios_basic_text_click_background;
            }
        }
        return contentClickBgRes;
    }

    /**
     * 获取自定义卡片样式资源的内容区域文字大小
     * 自定义时从自定义样式资源获取，未自定义，展示对应OS和索引的预置值
     *
     * @param context 上下文信息
     * @param index   文字大小索引，不同的索引对应不同的字体大小
     * @return 内容区域文字大小
     */
    public static float getContentTextSizeByIndex(Context context, int index) {
        // The index doubles as its own default, so an out-of-range value such as 9 is clamped to
        // default 0 and yields dp_30, or custom slot 0 when a custom array is present.
        return getContentTextSizeByIndex(context, index, index);
    }

    /**
     * 获取当前卡片样式资源
     *
     * @return 当前卡片样式资源
     */
    public static CardStyleRes getCustomCardStyleRes() {
        // Never returns null: with no stored style, each call makes a new empty CardStyleRes, so
        // callers can chain getters, and whatever that empty object reports decides which defaults
        // apply.
        return sCustomCardStyleRes == null ? new CardStyleRes() : sCustomCardStyleRes;
    }

    /**
     * 从配置的卡片样式资源中获取卡片圆角半径
     *
     * @return 卡片圆角半径
     */
    public static Integer getCustomCornerRadius() {
        // Returns null when no custom card background exists, unlike getCardBgRes, which builds
        // one with the display config radius.
        CardStyleRes customCardStyleRes = getCustomCardStyleRes();
        CardBgRes cardBgRes = customCardStyleRes.getCardBg();
        if (cardBgRes != null) {
            return cardBgRes.getCornerRadius();
        }
        return null;
    }

    /**
     * 根据预置文字大小索引表获取内容区域文字大小
     *
     * @param context 上下文信息
     * @param index   文字大小索引，取值参考TEMPLATE_XXX_TEXT_SIZE_INDEX
     * @return 卡片内不同大小的文字
     */
    private static float getDefaultContentTextSizeByIndex(Context context, int index, int defIndex) {
        // An index outside 0..6 uses defIndex instead; defIndex itself is not range-checked here,
        // and the public caller has already clamped it to 0..5.
        if (index < 0 || index >= CONTENT_TEXT_SIZE_ID_LIST.length) {
            return CommonUtils.getScaledTextSize(context,
                    CONTENT_TEXT_SIZE_ID_LIST[defIndex]);
        }
        return CommonUtils.getScaledTextSize(context,
                CONTENT_TEXT_SIZE_ID_LIST[index]);
    }

    /**
     * 获取默认的泛orHiOS上更多菜单颜色状态列表
     *
     * @param context 上下文信息
     * @return 泛orHiOS上更多菜单颜色状态列表
     */
    private static ColorStateList getDefaultHiosMenuButtonColorStateList(Context context) {
        // Two colours paired by position with getMenuButtonColorStates: the pressed colour first,
        // then the enabled colour.
        int[] colors = new int[DEFAULT_MENU_BUTTON_COLOR_LENGTH];
        colors[0] = context.getResources().getColor(R.color.sdk_koluncard_hios_menu_more_button_pressed_color, null);
        colors[1] = context.getResources().getColor(R.color.sdk_koluncard_hios_menu_more_button_color, null);
        return new ColorStateList(getMenuButtonColorStates(), colors);
    }

    /**
     * 获取默认的图片控件背景
     *
     * @param context 上下文
     * @return 默认的图片控件背景
     */
    public static CardBgRes getDefaultImageViewBg(Context context) {
        // With no custom image background, a CardBgRes is built from the single default image
        // background colour.
        CardStyleRes customCardStyleRes = getCustomCardStyleRes();
        CardBgRes defaultImageViewBg = customCardStyleRes.getDefaultImageViewBg();
        if (defaultImageViewBg == null) {
            int defBgColor = context.getColor(R.color.sdk_koluncard_default_image_bg_color);
            defaultImageViewBg = new CardBgRes(defBgColor);
        }
        return defaultImageViewBg;
    }

    /**
     * 获取默认的Xos更多菜单颜色状态列表
     *
     * @param context 上下文信息
     * @return Xos上更多菜单颜色状态列表
     */
    private static ColorStateList getDefaultXosMenuButtonColorStateList(Context context) {
        int[] colors = new int[DEFAULT_MENU_BUTTON_COLOR_LENGTH];
        colors[0] = context.getResources().getColor(R.color.sdk_koluncard_xos_menu_more_button_pressed_color, null);
        colors[1] = context.getResources().getColor(R.color.sdk_koluncard_xos_menu_more_button_color, null);
        return new ColorStateList(getMenuButtonColorStates(), colors);
    }

    /**
     * 获取泛or HiOs系统的次级按钮文字颜色列表
     *
     * @param context 上下文信息
     * @return 泛or HiOs系统的次级按钮文字颜色列表
     */
    public static ColorStateList getHiosButtonTextColorStateList(Context context) {
        // Colours are filled in the order pressed, enabled, disabled so that they line up with
        // getButtonTextColorStates.
        int[] colors = new int[DEFAULT_BUTTON_TEXT_COLOR_LENGTH];
        colors[0] = context.getResources().getColor(R.color.sdk_koluncard_hios_button_text_color_pressed, null);
        colors[1] = context.getResources().getColor(R.color.sdk_koluncard_hios_button_text_color_normal, null);
        colors[2] = context.getResources().getColor(R.color.sdk_koluncard_hios_button_text_color_disable, null);
        return new ColorStateList(getButtonTextColorStates(), colors);
    }

    /**
     * 根据预置文字颜色索引表获取HIOS卡片内文字颜色
     *
     * @param context 上下文信息
     * @param index   文字颜色索引，取值参考TEMPLATE_XXX_TEXT_COLOR_INDEX
     * @return 卡片内不同级别的文字
     */
    private static int getHiosTextColorByIndex(Context context, int index, int defIndex) {
        // Same out-of-range rule as the size table; defIndex must lie in 0..3, which
        // getTextColorByIndex guarantees by clamping.
        if (index < 0 || index >= HIOS_TEXT_COLOR_ID_LIST.length) {
            return context.getColor(HIOS_TEXT_COLOR_ID_LIST[defIndex]);
        }
        return context.getColor(HIOS_TEXT_COLOR_ID_LIST[index]);
    }

    /**
     * 获取卡片中图片View的宽度范围
     *
     * @param context 上下文信息
     * @return 卡片中图片View的宽度范围
     */
    public static int[] getImageViewWidthRange(Context context) {
        // Image widths default to the range dp_48 to dp_80, after getViewWidthRange has corrected
        // the custom range.
        return getViewWidthRange(getCustomCardStyleRes().getImageWidthRange(),
                context.getResources().getDimensionPixelSize(R.dimen.dp_48),
                context.getResources().getDimensionPixelSize(R.dimen.dp_80));
    }

    /**
     * 获取更多菜单按钮的颜色状态列表
     *
     * @param context 上下文信息
     * @return 更多菜单按钮的颜色状态列表
     */
    public static ColorStateList getMenuButtonColorStateList(Context context) {
        int[] customMenuButtonColors = getCustomCardStyleRes().getMenuButtonColors();
        // Accepts two or more custom colours, unlike button text colours, which must be exactly
        // three; the first two pair with the pressed and enabled states.
        if (customMenuButtonColors != null && customMenuButtonColors.length >= DEFAULT_MENU_BUTTON_COLOR_LENGTH) {
            return new ColorStateList(getMenuButtonColorStates(), customMenuButtonColors);
        }
        if (CommonUtils.isBrandXos()) {
            return getDefaultXosMenuButtonColorStateList(context);
        }
        return getDefaultHiosMenuButtonColorStateList(context);
    }

    /**
     * 获取文字和图标混排时的图标宽度范围
     *
     * @param context 上下文信息
     * @return 图标的宽度范围
     */
    public static int[] getMixIconViewWidthRange(Context context) {
        // Mixed icon widths default to the range dp_18 to dp_28.
        return getViewWidthRange(getCustomCardStyleRes().getMixIconWidthRange(),
                context.getResources().getDimensionPixelSize(R.dimen.dp_18),
                context.getResources().getDimensionPixelSize(R.dimen.dp_28));
    }

    /**
     * 获取文字和图片混排时的图片宽度范围
     *
     * @param context 上下文信息
     * @return 图片控件的宽度范围
     */
    public static int[] getMixImageViewWidthRange(Context context) {
        // Mixed image widths default to the range dp_48 to dp_62.
        return getViewWidthRange(getCustomCardStyleRes().getMixImageWidthRange(),
                context.getResources().getDimensionPixelSize(R.dimen.dp_48),
                context.getResources().getDimensionPixelSize(R.dimen.dp_62));
    }

    /**
     * 获取Popup菜单的背景色
     *
     * @param context 上下文信息
     * @return Popup菜单的背景色值
     */
    public static Drawable getPopupMenuBgDrawable(Context context) {
        // Types 1 and 2 give a GradientDrawable, and type 3 fetches the bitmap directly on the
        // calling thread rather than the worker pool; any other type, or a failed build, leaves
        // drawable null.
        Drawable drawable = null;
        CardStyleRes cardStyleRes = getCustomCardStyleRes();
        CardBgRes menuBgColor = cardStyleRes.getMenuBgColor();
        if (menuBgColor != null) {
            int bgType = menuBgColor.getBgType();
            if (bgType == 1 || bgType == 2) {
                drawable = getStyleBgDrawable(menuBgColor);
            } else if (bgType == 3) {
                drawable = getBgDrawableFromBitmapOnline(menuBgColor, context);
            }
        }

        // The built-in menu background is chosen by brand first; the 13.0 version check applies
        // only to non-Xos devices.
        if (drawable == null) {
            if (CommonUtils.isBrandXos()) {
                return context.getDrawable(R.drawable.sdk_koluncard_xos_popup_menu_background);
            }
            if (CommonUtils.isLaterThanVersion13_0()) {
                return context.getDrawable(R.drawable.sdk_koluncard_hios_popup_menu_background_13_0);
            }
            return context.getDrawable(R.drawable.sdk_koluncard_hios_popup_menu_background);
        }

        return drawable;
    }

    /**
     * 获取Popup菜单子项文字颜色
     *
     * @param context 上下文信息
     * @return 菜单子项文字颜色值
     */
    public static int getPopupMenuItemTextColor(Context context) {
        CardStyleRes cardStyleRes = getCustomCardStyleRes();
        Integer menuTextColor = cardStyleRes.getMenuTextColor();
        // Only null counts as unset here; 0 is kept because it is a valid colour value (fully
        // transparent).
        if (menuTextColor == null) {
            if (CommonUtils.isBrandXos()) {
                menuTextColor = context.getColor(R.color.sdk_koluncard_xos_menu_text_color);
            } else {
                if (CommonUtils.isLaterThanVersion13_0()) {
                    menuTextColor = context.getColor(R.color.sdk_koluncard_hios_menu_text_color_13_0);
                } else {
                    menuTextColor = context.getColor(R.color.sdk_koluncard_hios_menu_text_color);
                }
            }
        }
        return menuTextColor;
    }

    /**
     * 获取Popup菜单子项文字大小
     *
     * @param context 上下文信息
     * @return 菜单子项文字大小
     */
    public static float getPopupMenuItemTextSize(Context context) {
        Integer customMenuTextSize = getCustomCardStyleRes().getMenuTextSize();
        // Follows the same rule as the button text size: a positive custom pixel size is scaled,
        // and otherwise dp_16 is scaled.
        if (customMenuTextSize != null && customMenuTextSize > 0) {
            return CommonUtils.getScaledPxTextSize(context, customMenuTextSize);
        }
        return CommonUtils.getScaledTextSize(context, R.dimen.dp_16);
    }

    /**
     * 获取自定义样式资源背景色信息
     *
     * @param bgRes 背景颜色等相关属性
     * @return drawable，自定义的样式资源背景色信息
     */
    private static GradientDrawable getStyleBgDrawable(CardBgRes bgRes) {
        // Returns null when type 1 lacks a colour, when type 2 lacks exactly three gradient
        // colours, or for any other type, so the caller's fallback takes over.
        Integer bgColor = bgRes.getBgColor();
        int[] gradientBgColor = bgRes.getGradientBgColor();
        GradientDrawable drawable = null;
        int bgType = bgRes.getBgType();
        if (bgType == 1 && bgColor != null) {
            drawable = new GradientDrawable();
            drawable.setColor(bgColor);
        } else if (bgType == 2 && isValidGradientColors(gradientBgColor)) {
            drawable = new GradientDrawable();
            drawable.setColors(gradientBgColor);
        }

        if (drawable != null) {
            // Corner radius is applied only to a drawable that was actually built.
            setGradientDrawableCornerRadii(bgRes, drawable);
            return drawable;
        }
        return null;
    }

    /**
     * 根据预置文字颜色索引表获取卡片内文字颜色
     *
     * @param context 上下文信息
     * @param index   文字颜色索引，取值参考TEMPLATE_XXX_TEXT_COLOR_INDEX
     * @return 卡片内不同级别的文字
     */
    public static int getTextColorByIndex(Context context, int index) {
        // Uses the same convention as the single-index size getter: the index is its own default,
        // and an invalid index is clamped to slot 0.
        return getTextColorByIndex(context, index, index);
    }

    /**
     * 获取有效的控件宽高列表，无效时使用默认尺寸
     *
     * @param context   上下文信息
     * @param dimenId   默认尺寸资源id
     * @param sizesList 控件宽高参数列表
     * @return 控件宽高列表
     */
    private static int[] getValidSizeList(Context context, int dimenId, int[] sizesList) {
        // A missing or wrong-length list becomes a square of the default dimension in pixels; a
        // valid pair is returned as given, without checking its values.
        if (sizesList == null || sizesList.length != DEFAULT_IMAGE_SIZE_LIST_LENGTH) {
            return new int[]{context.getResources().getDimensionPixelSize(dimenId),
                    context.getResources().getDimensionPixelSize(dimenId)};
        }
        return sizesList;
    }

    /**
     * 判断view宽度范围是否合法
     * 1、当最小值小于等于0时，使用默认的小宽度值
     * 2、当最大值小于等于0时，使用默认的大宽度值
     * 3、当最小值大于最大值时，若最大值大于默认的最小值，宽度值区间为默认的最小值与最大值；
     * 若最大值小于等于默认的最小值，宽度值区间的两端均为最大值
     *
     * @param customWidthRange 自定义的view宽度范围
     * @param defMinWidth      默认的最小宽度
     * @param defMaxWidth      默认的最大宽度
     * @return view宽度范围，默认长度为2
     */
    private static int[] getViewWidthRange(int[] customWidthRange, int defMinWidth, int defMaxWidth) {
        // Starting both values at 0 sends a missing or wrong-length range down the same path as
        // non-positive entries, so both ends take their defaults.
        int viewMinWidth = 0;
        int viewMaxWidth = 0;
        if (customWidthRange != null && customWidthRange.length == DEFAULT_IMAGE_SIZE_LIST_LENGTH) {
            viewMinWidth = customWidthRange[0];
            viewMaxWidth = customWidthRange[1];
        }

        if (viewMinWidth <= 0) {
            viewMinWidth = defMinWidth;
        }
        if (viewMaxWidth <= 0) {
            viewMaxWidth = defMaxWidth;
        }

        // Worked example with defaults 48 and 80: {100, 60} is inverted and 60 > 48, so the result
        // is {48, 60}; {100, 40} gives {40, 40}, because when inverted the custom maximum always
        // wins.
        if (viewMinWidth > viewMaxWidth) {
            if (viewMaxWidth > defMinWidth) {
                return new int[]{defMinWidth, viewMaxWidth};
            }
            return new int[]{viewMaxWidth, viewMaxWidth};
        }
        return new int[]{viewMinWidth, viewMaxWidth};
    }

    /**
     * 获取精简替换适配版本12.0OS上次级按钮的字体颜色列表
     *
     * @param context 上下文信息
     * @return 精简替换适配版本12.0OS上次级按钮的字体颜色列表
     */
    public static ColorStateList getXos12ButtonTextColorStateList(Context context) {
        // Colours are filled in the order pressed, enabled, disabled to match
        // getButtonTextColorStates.
        int[] colors = new int[DEFAULT_BUTTON_TEXT_COLOR_LENGTH];
        colors[0] = context.getResources().getColor(R.color.sdk_koluncard_xos_12_0_button_text_color_pressed, null);
        colors[1] = context.getResources().getColor(R.color.sdk_koluncard_xos_12_0_button_text_color_normal, null);
        colors[2] = context.getResources().getColor(R.color.sdk_koluncard_xos_12_0_button_text_color_disable, null);
        return new ColorStateList(getButtonTextColorStates(), colors);
    }

    /**
     * 获取精简替换适配版本8.6OS上次级按钮的字体颜色列表
     *
     * @param context 上下文信息
     * @return 精简替换适配版本8.6OS上次级按钮的字体颜色列表
     */
    public static ColorStateList getXos86ButtonTextColorStateList(Context context) {
        // Same state order as the other button colour sets.
        int[] colors = new int[DEFAULT_BUTTON_TEXT_COLOR_LENGTH];
        colors[0] = context.getResources().getColor(R.color.sdk_koluncard_xos_8_6_button_text_color_pressed, null);
        colors[1] = context.getResources().getColor(R.color.sdk_koluncard_xos_8_6_button_text_color_normal, null);
        colors[2] = context.getResources().getColor(R.color.sdk_koluncard_xos_8_6_button_text_color_disable, null);
        return new ColorStateList(getButtonTextColorStates(), colors);
    }

    /**
     * 根据预置文字颜色索引表获取Xos卡片内文字颜色
     *
     * @param context 上下文信息
     * @param index   文字颜色索引，取值参考TEMPLATE_XXX_TEXT_COLOR_INDEX
     * @return 卡片内不同级别的文字
     */
    private static int getXosTextColorByIndex(Context context, int index, int defIndex) {
        // defIndex must lie in 0..3, which the public getTextColorByIndex ensures by clamping it
        // before calling here.
        if (index < 0 || index >= XOS_TEXT_COLOR_ID_LIST.length) {
            return context.getColor(XOS_TEXT_COLOR_ID_LIST[defIndex]);
        }
        return context.getColor(XOS_TEXT_COLOR_ID_LIST[index]);
    }

    /**
     * 是否展示区域间分隔线
     *
     * @return true，展示；false，不展示
     */
    public static boolean isShowAreaSeparator() {
        // An unset flag means the area separators are shown, whereas an unset button separator
        // flag means hidden.
        Boolean isShowAreaSeparator = getCustomCardStyleRes().isShowAreaSeparator();
        if (isShowAreaSeparator == null) {
            return true;
        }
        return isShowAreaSeparator;
    }

    /**
     * 是否展示底部按钮区的分割线
     *
     * @return true，展示按钮分隔线；false不展示按钮分隔线
     */
    public static boolean isShowButtonSeparator() {
        // An unset flag hides the button separator.
        Boolean isShowSeparator = getCustomCardStyleRes().isShowButtonSeparator();
        if (isShowSeparator == null) {
            return false;
        }
        return isShowSeparator;
    }

    /**
     * 设置背景，异步加载线上图片，并使用Handler post 操作View
     *
     * @param view 控件
     * @param res  背景样式资源
     */
    private static void setBackgroundBitmap(View view, CardBgRes res, Context context) {
        // Runs on the worker pool from styleViewBackground, so only setBackground is posted to the
        // main handler, since Android views must be changed on the UI thread.
        Drawable drawable = getBgDrawableFromBitmapOnline(res, context);
        if (drawable != null) {
            RenderThreadHelper.getMainHandler().post(() -> view.setBackground(drawable));
        }
    }

    /**
     * 设置卡片背景色
     *
     * @param view             卡片根布局
     * @param res              背景资源
     * @param isTemplateCard   是否为模板卡片
     * @param isShowGradientBg 是否显示背景色
     */
    private static void setCardBackground(View view, CardBgRes res, boolean isTemplateCard, boolean isShowGradientBg) {
        // Only template cards whose root is a RoundCornerLinearLayout take the template path,
        // which honours isShowGradientBg; every other view, including template cards with another
        // root type, is always painted through the KolunCard path.
        if (isTemplateCard && view instanceof RoundCornerLinearLayout) {
            setTemplateCardBackground((RoundCornerLinearLayout) view, res, isShowGradientBg);
        } else {
            setKolunCardBackground(view, res);
        }
    }

    /**
     * 从外部获取卡片的样式资源
     * 卡片样式资源用于替换系统样式
     *
     * @param clientModuleRes 自定义资源
     * @param isDarkMode      是否为暗黑模式，true，暗黑模式；false，非暗黑模式
     */
    public static void setCardStyleRes(ClientModuleRes clientModuleRes, boolean isDarkMode) {
        // Null input leaves the previous style and version in place, so an earlier configuration
        // keeps applying.
        if (clientModuleRes == null) {
            return;
        }

        // The version is stored even when both resource sets are null; is2x2TodoCard treats any
        // version above 0 as custom resources being in use.
        sVersion = clientModuleRes.getVersion();
        CardStyleRes lightCardStyleRes = clientModuleRes.getLightRes();
        CardStyleRes darkCardStyleRes = clientModuleRes.getDarkRes();
        // The mode is fixed at call time, so a dark mode change takes effect only after calling
        // again; if the light set is null and no dark set applies, the stored style becomes null
        // and every getter uses defaults.
        sCustomCardStyleRes = isDarkMode && darkCardStyleRes != null
                ? darkCardStyleRes : lightCardStyleRes;
    }

    /**
     * 设置Drawable圆角半径
     *
     * @param bgRes    背景属性
     * @param drawable drawable
     */
    private static void setGradientDrawableCornerRadii(CardBgRes bgRes, GradientDrawable drawable) {
        UIUtils.roundDrawable(drawable, bgRes.getCornerRadius());
    }

    /**
     * 以宽和高数组表示的图片控件宽度大小
     *
     * @param view    图片控件
     * @param sizes 图片宽高参数列表
     */
    private static void setIconSize(ImageView view, int[] sizes) {
        // Anything other than a two-entry array is ignored; entry 0 is the width and entry 1 the
        // height.
        if (sizes != null && sizes.length == DEFAULT_IMAGE_SIZE_LIST_LENGTH) {
            UIUtils.setViewSize(view, sizes[0], sizes[1]);
        }
    }

    /**
     * 设置KolunCard卡片背景色或渐变色
     *
     * @param view   卡片根布局
     * @param bgRes 背景资源
     */
    private static void setKolunCardBackground(View view, CardBgRes bgRes) {
        // A new rectangle always replaces the current background, even when neither colour branch
        // matches, so the view is never left with its old drawable.
        Integer bgColor = bgRes.getBgColor();
        int[] gradientBgColor = bgRes.getGradientBgColor();
        int bgType = bgRes.getBgType();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        if (bgType == 1 && bgColor != null) {
            gradientDrawable.setColor(bgColor);
        } else if (bgType == 2 && isValidGradientColors(gradientBgColor)) {
            gradientDrawable.setColors(gradientBgColor);
        }
        // Radius is applied whichever branch ran, including when no colour was set.
        setGradientDrawableCornerRadii(bgRes, gradientDrawable);
        view.setBackground(gradientDrawable);
    }

    /**
     * 设置Template卡片背景色或渐变
     *
     * @param view             卡片根布局
     * @param bgRes            背景资源
     * @param isShowGradientBg 是否显示背景
     */
    private static void setTemplateCardBackground(RoundCornerLinearLayout view, CardBgRes bgRes, boolean isShowGradientBg) {
        // When isShowGradientBg is false neither branch runs, so the existing background stays,
        // but the rounding step below still runs on it.
        Integer bgColor = bgRes.getBgColor();
        int[] gradientBgColor = bgRes.getGradientBgColor();
        int bgType = bgRes.getBgType();
        if (bgType == 1 && bgColor != null && isShowGradientBg) {
            view.setBackgroundColor(bgColor);
        } else if (bgType == 2 && isValidGradientColors(gradientBgColor) && isShowGradientBg) {
            view.setGradientBackgroundColors(gradientBgColor);
        }
        // 设置圆角半径
        Drawable drawable = view.getBackground();
        // Whatever background the setters above left in place is rounded only if it is a
        // GradientDrawable; any other drawable type, or no background at all, is left unrounded.
        if (drawable instanceof GradientDrawable) {
            setGradientDrawableCornerRadii(bgRes, (GradientDrawable) drawable);
        }
    }

    /**
     * 区分卡片为TemplateCard还是KolunCard,并设置对应卡片根布局的样式
     *
     * @param card 卡片
     * @param view 卡片根布局
     */
    public static void styleCard(Context context, TemplateKolunCard card, View view) {
        // Only the view is null-checked; card must be non-null.
        if (view == null) {
            return;
        }
        // Template cards are styled by id alone; KolunCards get their background first and then
        // the rest of their style, both from KolunCardStyleHelper.
        if (card.isTemplateCard()) {
            styleTemplateCard(card.getCardId(), view);
        } else {
            KolunCardStyleHelper.styleKolunCardBg(context, card.getKolunCard(), view);
            KolunCardStyleHelper.styleKolunCard(context, card.getKolunCard(), view);
        }
    }

    /**
     * 设置默认的图片控件背景
     *
     * @param context   上下文
     * @param imageView 图片控件
     */
    public static void styleImageViewBackground(Context context, ImageView imageView) {
        // Results go into the ImageView's image content through setImageBitmap or
        // setImageDrawable, not into its background.
        CardBgRes defaultImageViewBg = getDefaultImageViewBg(context);
        int bgType = defaultImageViewBg.getBgType();
        switch (bgType) {
            case 3:
                // Type 3 fetches the bitmap on the worker pool and posts it to the main thread
                // only when it is non-null, so a failed load leaves the ImageView unchanged.
                RenderThreadHelper.getWorkThreadPool().execute(() -> {
                    Bitmap bitmap = UIUtils.getBitmap(defaultImageViewBg.getBgBitmap(), context,
                            context.getPackageName());
                    if (bitmap != null) {
                        RenderThreadHelper.getMainHandler().post(() -> imageView.setImageBitmap(bitmap));
                    }
                });
                break;
            case 2:
                GradientDrawable gradientDrawable = new GradientDrawable();
                int[] gradientBgColor = defaultImageViewBg.getGradientBgColor();
                // The literal 3 matches GRADIENT_COLOR_NUMBER; unlike card backgrounds, no corner
                // radius is applied here.
                if (gradientBgColor != null && gradientBgColor.length == 3) {
                    gradientDrawable.setColors(defaultImageViewBg.getGradientBgColor());
                    imageView.setImageDrawable(gradientDrawable);
                }
                break;
            case 1:
                // Type 1 becomes a plain ColorDrawable with no corner radius.
                Integer bgColor = defaultImageViewBg.getBgColor();
                if (bgColor != null) {
                    imageView.setImageDrawable(new ColorDrawable(bgColor));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取KolunCard样式资源，配置KolunCard根布局的背景样式
     *
     * @param context    上下文
     * @param kolunCard  KolunCard
     * @param cardLayout 卡片根布局
     */
    public static void styleKolunCardBackground(Context context, KolunCard kolunCard, View cardLayout) {
        // This overload delegates to KolunCardStyleHelper for the given KolunCard; the
        // two-argument overload further down uses this class's own getCardBgRes.
        if (cardLayout == null) {
            return;
        }
        KolunCardStyleHelper.styleKolunCardBg(context, kolunCard, cardLayout);
    }

    /**
     * 给KolunCard设置自定义的圆角半径
     *
     * @param context      上下文
     * @param view         卡片根布局
     * @param bgRadius     Drawable圆角半径
     */
    public static void styleKolunCardRadius(Context context, View view, Integer bgRadius) {
        // A null radius means there is nothing to apply, so the background is left untouched.
        if (view == null || bgRadius == null) {
            return;
        }
        CardBgRes cardBgRes = getCardBgRes(context);
        // Working on a copy keeps the CardBgRes from getCardBgRes, which can be the one held by
        // the stored style, from taking on this view's radius.
        CardBgRes copyRes = new CardBgRes();
        copyRes.copy(cardBgRes);
        copyRes.setCornerRadius(bgRadius);
        // Always goes through the KolunCard path, which replaces the background with a new rounded
        // rectangle.
        setKolunCardBackground(view, copyRes);
    }

    /**
     * 设置卡片级视图背景
     *
     * @param view             根视图布局
     * @param bgRes            背景属性
     * @param isTemplateCard   true，代表卡片为TemplateCard; false，代表卡片为KolunCard
     * @param isShowGradientBg 标志量，背景中渐变色是否显示
     */
    public static void styleViewBackground(View view, CardBgRes bgRes, boolean isTemplateCard, boolean isShowGradientBg) {
        // bgRes must be non-null; types 1 and 2 are applied on the calling thread, which must
        // therefore be the UI thread, type 3 runs asynchronously, and any other type does nothing.
        int bgType = bgRes.getBgType();
        switch (bgType) {
            case 3:
                // The view's own context is used for the bitmap load, and setBackgroundBitmap
                // posts the result back to the main thread.
                RenderThreadHelper.getWorkThreadPool().execute(() -> setBackgroundBitmap(view, bgRes,
                        view.getContext()));
                break;
            case 2:
            case 1:
                setCardBackground(view, bgRes, isTemplateCard, isShowGradientBg);
                break;
            default:
                break;
        }
    }

    /**
     * 获取卡片内各区域(标题区域、内容区域和按钮区域)分隔线颜色色值
     *
     * @return 区域分隔线颜色
     */
    public static int getAreaSeparatorColor(Context context) {
        // Unlike the no-argument overload this never returns null: an unset colour falls back to
        // DisplayAdaptConfigHelper's current value.
        Integer areaSeparatorColor = getCustomCardStyleRes().getAreaSeparatorColor();
        if (areaSeparatorColor == null) {
            return DisplayAdaptConfigHelper.getCurrentAreaSeparatorColor(context);
        }
        return areaSeparatorColor;
    }

    /**
     * 获取卡片内按钮分隔线颜色色值
     *
     * @return 按钮分隔线颜色
     */
    public static int getButtonSeparatorColor(Context context) {
        // An unset colour falls back to DisplayAdaptConfigHelper's current button separator
        // colour.
        Integer buttonSeparatorColor = getCustomCardStyleRes().getButtonSeparatorColor();
        if (buttonSeparatorColor == null) {
            return DisplayAdaptConfigHelper.getCurrentButtonSeparatorColor(context);
        }
        return buttonSeparatorColor;
    }

    /**
     * 获取自定义卡片样式资源的内容区域文字大小
     * 自定义时从自定义样式资源获取，未自定义，展示对应OS和索引的预置值
     *
     * @param context 上下文信息
     * @param cardSizeIndex 对应卡片的字体大小索引
     * @param defSizeIndex  默认的字体大小索引
     * @return 内容区域文字大小
     */
    public static float getContentTextSizeByIndex(Context context, int cardSizeIndex,
                                                  int defSizeIndex) {
        // A value of 0 marks that no custom size was found; it stays 0 without a valid custom
        // array and sends the call to the built-in table.
        int textSize = 0;
        int[] customSizeArray = getCustomCardStyleRes().getContentTextSizes();
        // Clamping to 0..5 keeps customSizeArray[defSizeIndex] inside the six entries that a
        // custom array must have.
        if (defSizeIndex < 0 || defSizeIndex >= DEFAULT_CONTENT_TEXT_SIZE_LENGTH) {
            defSizeIndex = 0;
        }
        // 若有自定义字体大小列表，判断索引是否有效
        if (customSizeArray != null && customSizeArray.length >= DEFAULT_CONTENT_TEXT_SIZE_LENGTH) {
            // The card index is checked against the real array length, so a custom array of seven
            // or more entries can serve index 6.
            if (cardSizeIndex >= 0 && cardSizeIndex < customSizeArray.length) {
                textSize = customSizeArray[cardSizeIndex];
            } else {
                textSize = customSizeArray[defSizeIndex];
            }
        }
        // Custom sizes are returned as given without scaling, while built-in sizes go through
        // getScaledTextSize; a zero or negative custom entry also falls to the built-in table.
        if (textSize > 0) {
            return textSize;
        }
        // Examples: with no custom array, index 4 gives scaled dp_12; with index -1 and default 3
        // it gives scaled dp_14.
        return getDefaultContentTextSizeByIndex(context, cardSizeIndex, defSizeIndex);
    }

    /**
     * 获取自定义卡片样式资源的内容区域文字颜色
     * 自定义时从自定义样式资源获取，未自定义，展示对应OS和索引的预置值
     *
     * @param context 上下文信息
     * @param cardTextColorIndex 文字颜色索引
     * @param defTextColorIndex  默认的文字颜色索引
     * @return 内容区域文字颜色
     */
    public static int getTextColorByIndex(Context context, int cardTextColorIndex,
                                          int defTextColorIndex) {
        int[] customColorArray = getCustomCardStyleRes().getContentTextColors();
        // Clamping to 0..3 keeps the default valid both for a custom array of at least four
        // colours and for the four-entry built-in lists.
        if (defTextColorIndex < 0 || defTextColorIndex >= DEFAULT_CONTENT_TEXT_COLOR_LENGTH) {
            defTextColorIndex = 0;
        }
        // 若无自定义字体颜色列表或自定义颜色列表长度不足，取预置列表
        if (customColorArray == null || customColorArray.length < DEFAULT_CONTENT_TEXT_COLOR_LENGTH) {
            // Without a usable custom array, the built-in list is chosen by brand and the same
            // index rules apply.
            if (CommonUtils.isBrandXos()) {
                return getXosTextColorByIndex(context, cardTextColorIndex, defTextColorIndex);
            }
            return getHiosTextColorByIndex(context, cardTextColorIndex, defTextColorIndex);
        }
        // Example: with a custom array of four colours, index 5 and default 2, the result is
        // customColorArray[2].
        if (cardTextColorIndex >= 0 && cardTextColorIndex <customColorArray.length) {
            return customColorArray[cardTextColorIndex];
        }
        return customColorArray[defTextColorIndex];
    }

    /**
     * 获取卡片样式资源，配置卡片背景色
     * 卡片背景支持纯色和渐变色两种格式，
     * 当背景仅为纯色，样式资源中该卡片根布局背景的gradientBgColor属性为空，
     * 这个卡片根布局背景的bgColor属性必须有值
     *
     * @param context 上下文
     * @param card    Card
     */
    public static void styleKolunCardBackground(Context context, View card) {
        // A null view is ignored.
        if (card == null) {
            return;
        }
        // false selects the KolunCard path, and true means colour types 1 and 2 are always
        // painted.
        styleViewBackground(card, getCardBgRes(context), false, true);
    }

    /**
     * 获取自定义资源中按钮区域的高度
     *
     * @return 按钮区域高度
     */
    public static Integer getButtonAreaHeight() {
        // Returns null when the custom style does not define a button area height.
        return getCustomCardStyleRes().getButtonAreaHeight();
    }

    /**
     * 获取次级按钮的字体颜色状态列表
     *
     * @return 次级按钮的字体颜色状态
     */
    public static int[][] getButtonTextColorStates() {
        // ColorStateList takes the first state set that matches, so pressed is tested before
        // enabled; the negated attribute matches views that are not enabled.
        return new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_enabled},
                {-android.R.attr.state_enabled}};
    }

    /**
     * 获取更多菜单按钮的颜色状态
     *
     * @return 更多菜单按钮的颜色状态
     */
    private static int[][] getMenuButtonColorStates() {
        // Only pressed and enabled sets, in the order that the two-colour menu arrays fill.
        return new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_enabled}};
    }

    /**
     * 获取当前卡片样式资源的版本号
     *
     * @return 版本号
     */
    public static int getStyleVersion() {
        // Stays 0 until setCardStyleRes receives a module; the value is static and shared by the
        // whole process.
        return sVersion;
    }

    /**
     * 获取自定义资源中卡片标题区域的高度
     *
     * @return 卡片标题区域高度
     */
    public static Integer getTitleAreaHeight() {
        // Returns null when the custom style does not define a title area height.
        return getCustomCardStyleRes().getTitleAreaHeight();
    }

    /**
     * 判断当前卡片是否为2x2的待办卡片
     * 当卡片id为2x2待办的卡片id，且当前设备存在有效的卡片样式版本号，即使用了自定义资源，该卡片为2x2待办
     *
     * @param cardId 卡片id
     * @return true代表2x2待办卡片，false代表非2x2待办卡片
     */
    public static boolean is2x2TodoCard(long cardId) {
        return 9000L == cardId && getStyleVersion() > 0;
    }

    /**
     * 判断颜色列表是否合法，合法的渐变色列表长度为{@link CardStyleResHelper#GRADIENT_COLOR_NUMBER}
     *
     * @param colors 渐变色色值列表
     * @return true代表合法，false代表非法
     */
    private static boolean isValidGradientColors(int[] colors) {
        // Null or any length other than exactly three is rejected.
        return colors != null && colors.length == GRADIENT_COLOR_NUMBER;
    }

    /**
     * 配置TemplateCard根布局的样式
     *
     * @param cardId 卡片id
     * @param view TemplateCard根布局
     */
    public static void styleTemplateCard(long cardId, View view) {
        if (view == null) {
            return;
        }
        // 2x2待办卡片不显示背景色
        styleTemplateCardBackground(view, !is2x2TodoCard(cardId));
    }

    /**
     * 获取卡片样式资源，配置TemplateCard背景色
     * 卡片背景支持纯色和渐变色两种格式，
     * 当背景仅为纯色，样式资源中该卡片根布局背景的gradientBgColor属性为空，
     * 这个卡片根布局背景的bgColor属性必须有值
     *
     * @param card             Card
     * @param isShowGradientBg 该背景是否显示
     */
    public static void styleTemplateCardBackground(View card, boolean isShowGradientBg) {
        // The context comes from the view itself, unlike the KolunCard overload, which is given
        // one.
        if (card == null) {
            return;
        }
        // true requests the template path, but a root view that is not a RoundCornerLinearLayout
        // still ends up on the KolunCard path.
        styleViewBackground(card, getCardBgRes(card.getContext()), true, isShowGradientBg);
    }
}
