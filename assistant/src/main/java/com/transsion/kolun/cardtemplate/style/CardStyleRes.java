/*
 * Collects the style values a card template is drawn with: backgrounds, text colors and sizes,
 * separator settings, area heights and icon or image dimensions. An instance is filled either from
 * a CardStyleResBuilder, whose fields are assigned one by one, or through the no-argument
 * constructor and the setters. In the setter case every field starts null, and boxed and array
 * fields may stay null, which equals and hashCode accept. equals and hashCode cover the same 26
 * fields and compare arrays by content, so two styles built from equal values match.
 */
package com.transsion.kolun.cardtemplate.style;

import com.transsion.kolun.cardtemplate.bg.CardBgRes;

import java.util.Arrays;
import java.util.Objects;

/***
 * 卡片样式参数数据类
 */
public class CardStyleRes {

    private CardBgRes cardBg; //卡片背景色
    /***
     * 内容区域的文字颜色，按照顺序取值：
     * 1、Title，2、Content，3、Label
     */
    private int[] contentTextColors;
    /***
     * 内容区域的文字字号，按照顺序取值：
     * 1、Title，2、Content，3、Label
     */
    private int[] contentTextSizes;
    /**
     * 按钮文字颜色
     * 1、按钮正常状态
     * 2、按钮按下状态
     * 3、按钮不可点状态
     */
    private int[] buttonTextColors;
    /**
     * 按钮文字大小{@link android.util.TypedValue}
     */
    private Integer buttonTextSize;
    /***
     * 菜单按钮颜色
     * 1、默认状态的颜色
     * 2、点击态的颜色
     */
    private int[] menuButtonColors;
    /**
     * 菜单的背景，可以为固定颜色或渐变色
     */
    private CardBgRes popupMenuBg;
    /**
     * 菜单的文字颜色
     */
    private Integer menuTextColor;
    /**
     * 菜单的文字字号
     */
    private Integer menuTextSize;
    /**
     * 标题区域、内容区域、按钮区域三个区域之间的分隔线颜色
     */
    private Integer areaSeparatorColor;
    /**
     * 是否显示标题区域、内容区域、按钮区域三个区域之间的分隔线
     */
    private Boolean isShowAreaSeparator;
    /**
     * 相邻按钮之间的分割线颜色
     */
    private Integer buttonSeparatorColor;
    /**
     * 是否显示相邻按钮之间的分割线
     */
    private Boolean isShowButtonSeparator;
    /**
     * 按钮区域的高度
     */
    private Integer buttonAreaHeight;
    /**
     * 标题区域的高度
     */
    private Integer titleAreaHeight;
    /**
     * 当图片加载失败或者没有图片可以加载的时候使用的默认图片背景
     */
    private CardBgRes defaultImageViewBg;

    /**
     * 标题图标尺寸：宽度和高度
     */
    private int[] titleIconSize;
    /**
     * 信息提示图标尺寸：宽度和高度
     */
    private int[] labelIconSize;
    /**
     * 带图标的正方形元素尺寸：宽度和高度
     */
    private int[] generalIconGridSize;
    /**
     * 带大图标的元素尺寸
     */
    private int[] bigIconGridSize;
    /**
     * 图片的宽度范围
     */
    private int[] imageWidthRange;
    /**
     * 混合模板中图片的宽度范围
     */
    private int[] mixImageWidthRange;
    /**
     * 混合模板中图标的宽度范围
     */
    private int[] mixIconWidthRange;
    /**
     * 圆形图片的尺寸
     */
    private Integer circleImageSize;
    /**
     * 混合模板中图标按钮的尺寸
     */
    private int[] mixIconButtonSize;
    /**
     * 点击内容区域时对应区域的背景资源
     */
    private Integer contentClickBgRes;

    /**
     * Leaves every field null so the setters can fill it; equals treats two such empty instances
     * as equal.
     */
    public CardStyleRes() {
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns early; the class check uses getClass rather than instanceof,
        // so an instance of a subclass never equals a plain CardStyleRes.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardStyleRes cardRes = (CardStyleRes) o;
        // Array fields use Arrays.equals so content decides: two separate int[]{10, 20} arrays
        // match, where == would not. Boxed and object fields use Objects.equals, which treats two
        // nulls as equal and defers to CardBgRes's own equals for backgrounds; one null and one
        // set value never match.
        return Objects.equals(cardBg, cardRes.cardBg) &&
                Arrays.equals(contentTextColors, cardRes.contentTextColors) &&
                Arrays.equals(contentTextSizes, cardRes.contentTextSizes) &&
                Arrays.equals(buttonTextColors, cardRes.buttonTextColors) &&
                Objects.equals(buttonTextSize, cardRes.buttonTextSize) &&
                Arrays.equals(menuButtonColors, cardRes.menuButtonColors) &&
                Objects.equals(popupMenuBg, cardRes.popupMenuBg) &&
                Objects.equals(menuTextColor, cardRes.menuTextColor) &&
                Objects.equals(menuTextSize, cardRes.menuTextSize) &&
                Objects.equals(areaSeparatorColor, cardRes.areaSeparatorColor) &&
                Objects.equals(isShowAreaSeparator, cardRes.isShowAreaSeparator) &&
                Objects.equals(buttonSeparatorColor, cardRes.buttonSeparatorColor) &&
                Objects.equals(isShowButtonSeparator, cardRes.isShowButtonSeparator) &&
                Objects.equals(buttonAreaHeight, cardRes.buttonAreaHeight) &&
                Objects.equals(titleAreaHeight, cardRes.titleAreaHeight) &&
                Objects.equals(defaultImageViewBg, cardRes.defaultImageViewBg) &&
                Arrays.equals(titleIconSize, cardRes.titleIconSize) &&
                Arrays.equals(labelIconSize, cardRes.labelIconSize) &&
                Arrays.equals(generalIconGridSize, cardRes.generalIconGridSize) &&
                Arrays.equals(bigIconGridSize, cardRes.bigIconGridSize) &&
                Arrays.equals(imageWidthRange, cardRes.imageWidthRange) &&
                Arrays.equals(mixImageWidthRange, cardRes.mixImageWidthRange) &&
                Arrays.equals(mixIconWidthRange, cardRes.mixIconWidthRange) &&
                Objects.equals(circleImageSize, cardRes.circleImageSize) &&
                Arrays.equals(mixIconButtonSize, cardRes.mixIconButtonSize) &&
                Objects.equals(contentClickBgRes, cardRes.contentClickBgRes);
    }

    @Override
    public int hashCode() {
        // Hashes the 14 non-array fields in one Objects.hash call, then folds each of the 12
        // arrays in with the usual 31 multiplier, keeping hashCode in step with equals;
        // Arrays.hashCode reads content, and a null array adds 0.
        int result = Objects.hash(cardBg, buttonTextSize, popupMenuBg, menuTextColor, menuTextSize,
                areaSeparatorColor, isShowAreaSeparator, buttonSeparatorColor, isShowButtonSeparator,
                buttonAreaHeight, titleAreaHeight, defaultImageViewBg, circleImageSize, contentClickBgRes);
        // Worked example: for contentTextColors {1, 2}, Arrays.hashCode gives 31 * (31 * 1 + 1) +
        // 2 = 994, and result becomes 31 * result + 994; int overflow here simply wraps around.
        result = 31 * result + Arrays.hashCode(contentTextColors);
        result = 31 * result + Arrays.hashCode(contentTextSizes);
        result = 31 * result + Arrays.hashCode(buttonTextColors);
        result = 31 * result + Arrays.hashCode(menuButtonColors);
        result = 31 * result + Arrays.hashCode(titleIconSize);
        result = 31 * result + Arrays.hashCode(labelIconSize);
        result = 31 * result + Arrays.hashCode(generalIconGridSize);
        result = 31 * result + Arrays.hashCode(bigIconGridSize);
        result = 31 * result + Arrays.hashCode(imageWidthRange);
        result = 31 * result + Arrays.hashCode(mixImageWidthRange);
        result = 31 * result + Arrays.hashCode(mixIconWidthRange);
        result = 31 * result + Arrays.hashCode(mixIconButtonSize);
        // Any field hashed here must also be compared in equals, otherwise two equal styles could
        // produce different hash codes.
        return result;
    }

    /**
     * Copies each builder field by plain assignment, so array and background objects are shared
     * with the builder, not duplicated; writing into such an array after this constructor runs
     * also changes this style. The builder's mDefaultImageBg lands in defaultImageViewBg.
     */
    public CardStyleRes(CardStyleResBuilder builder) {
        cardBg = builder.mCardBg;
        contentTextColors = builder.mContentTextColors;
        contentTextSizes = builder.mContentTextSizes;
        buttonTextColors = builder.mButtonTextColors;
        buttonTextSize = builder.mButtonTextSize;
        menuButtonColors = builder.mMenuButtonColors;
        popupMenuBg = builder.mPopupMenuBg;
        menuTextColor = builder.mMenuTextColor;
        menuTextSize = builder.mMenuTextSize;
        areaSeparatorColor = builder.mAreaSeparatorColor;
        isShowAreaSeparator = builder.mIsShowAreaSeparator;
        buttonSeparatorColor = builder.mButtonSeparatorColor;
        isShowButtonSeparator = builder.mIsShowButtonSeparator;
        buttonAreaHeight = builder.mButtonAreaHeight;
        titleAreaHeight = builder.mTitleAreaHeight;
        defaultImageViewBg = builder.mDefaultImageBg;
        titleIconSize = builder.mTitleIconSize;
        labelIconSize = builder.mLabelIconSize;
        generalIconGridSize = builder.mGeneralIconGridSize;
        bigIconGridSize = builder.mBigIconGridSize;
        imageWidthRange = builder.mImageWidthRange;
        mixImageWidthRange = builder.mMixImageWidthRange;
        mixIconWidthRange = builder.mMixIconWidthRange;
        circleImageSize = builder.mCircleImageSize;
        mixIconButtonSize = builder.mMixIconButtonSize;
        contentClickBgRes = builder.mContentClickBgRes;
    }

    /**
     * Getters from here on return stored values as they are: boxed ones may be null, and arrays
     * come back by reference, so writing into one changes this style and its hashCode.
     */
    public Integer getAreaSeparatorColor() {
        return areaSeparatorColor;
    }

    public int[] getBigIconGridSize() {
        return bigIconGridSize;
    }

    /**
     * Returns null if the field was never assigned, as after the no-argument constructor; unboxing
     * that null into an int throws NullPointerException.
     */
    public Integer getButtonAreaHeight() {
        return buttonAreaHeight;
    }

    public Integer getButtonSeparatorColor() {
        return buttonSeparatorColor;
    }

    public int[] getButtonTextColors() {
        return buttonTextColors;
    }

    public Integer getButtonTextSize() {
        return buttonTextSize;
    }

    public CardBgRes getCardBg() {
        return cardBg;
    }

    public Integer getCircleImageSize() {
        return circleImageSize;
    }

    public Integer getContentClickBgRes() {
        return contentClickBgRes;
    }

    public int[] getContentTextColors() {
        return contentTextColors;
    }

    public int[] getContentTextSizes() {
        return contentTextSizes;
    }

    public CardBgRes getDefaultImageViewBg() {
        return defaultImageViewBg;
    }

    public int[] getGeneralIconGridSize() {
        return generalIconGridSize;
    }

    public int[] getImageWidthRange() {
        return imageWidthRange;
    }

    public int[] getLabelIconSize() {
        return labelIconSize;
    }

    /**
     * Reads popupMenuBg, the field setMenuBgColor writes; it holds a CardBgRes, not a single color
     * int.
     */
    public CardBgRes getMenuBgColor() {
        return popupMenuBg;
    }

    public int[] getMenuButtonColors() {
        return menuButtonColors;
    }

    public Integer getMenuTextColor() {
        return menuTextColor;
    }

    public Integer getMenuTextSize() {
        return menuTextSize;
    }

    public int[] getMixIconButtonSize() {
        return mixIconButtonSize;
    }

    public int[] getMixIconWidthRange() {
        return mixIconWidthRange;
    }

    public int[] getMixImageWidthRange() {
        return mixImageWidthRange;
    }

    public Integer getTitleAreaHeight() {
        return titleAreaHeight;
    }

    public int[] getTitleIconSize() {
        return titleIconSize;
    }

    /**
     * Boxed Boolean, so three outcomes: true, false, or null when never assigned; using the raw
     * result in an if throws NullPointerException for null.
     */
    public Boolean isShowAreaSeparator() {
        return isShowAreaSeparator;
    }

    public Boolean isShowButtonSeparator() {
        return isShowButtonSeparator;
    }

    /**
     * Setters assign the given value or reference directly with no checks; most return void and
     * cannot be chained, the two height setters being the exception.
     */
    public void setAreaSeparatorColor(Integer color) {
        areaSeparatorColor = color;
    }

    public void setBigIconGridSize(int[] size) {
        bigIconGridSize = size;
    }

    /**
     * Returns this so calls can chain, for example
     * style.setButtonAreaHeight(h).setTitleAreaHeight(t).
     */
    public CardStyleRes setButtonAreaHeight(Integer height) {
        buttonAreaHeight = height;
        return this;
    }

    public void setButtonSeparatorColor(Integer color) {
        buttonSeparatorColor = color;
    }

    public void setButtonTextColors(int[] colors) {
        buttonTextColors = colors;
    }

    public void setButtonTextSize(Integer size) {
        buttonTextSize = size;
    }

    public void setCardBg(CardBgRes cardBg) {
        this.cardBg = cardBg;
    }

    public void setCircleImageSize(Integer size) {
        circleImageSize = size;
    }

    /**
     * Takes a primitive int, so after this call contentClickBgRes is never null; the field cannot
     * be reset to null through this setter.
     */
    public void setContentClickBgRes(int drawableRes) {
        contentClickBgRes = drawableRes;
    }

    public void setContentTextColors(int[] colors) {
        this.contentTextColors = colors;
    }

    public void setContentTextSizes(int[] sizes) {
        this.contentTextSizes = sizes;
    }

    public void setDefaultImageViewBg(CardBgRes bg) {
        defaultImageViewBg = bg;
    }

    public void setGeneralIconGridSize(int[] size) {
        generalIconGridSize = size;
    }

    public void setImageWidthRange(int[] range) {
        imageWidthRange = range;
    }

    public void setLabelIconSize(int[] size) {
        labelIconSize = size;
    }

    /**
     * Writes popupMenuBg, which getMenuBgColor reads back.
     */
    public void setMenuBgColor(CardBgRes bg) {
        this.popupMenuBg = bg;
    }

    public void setMenuButtonColors(int[] colors) {
        menuButtonColors = colors;
    }

    public void setMenuTextColor(Integer color) {
        menuTextColor = color;
    }

    /**
     * Primitive parameter, so menuTextSize is non-null after this call, unlike setMenuTextColor,
     * which takes an Integer and can store null.
     */
    public void setMenuTextSize(int size) {
        menuTextSize = size;
    }

    public void setMixIconButtonSize(int[] size) {
        mixIconButtonSize = size;
    }

    public void setMixIconWidthRange(int[] range) {
        mixIconWidthRange = range;
    }

    public void setMixImageWidthRange(int[] range) {
        mixImageWidthRange = range;
    }


    /**
     * The primitive boolean boxes into the Boolean field, so after either separator setter the
     * matching getter returns true or false, never null.
     */
    public void setShowAreaSeparator(boolean showAreaSeparator) {
        isShowAreaSeparator = showAreaSeparator;
    }

    public void setShowButtonSeparator(boolean showButtonSeparator) {
        isShowButtonSeparator = showButtonSeparator;
    }

    /**
     * Chains like setButtonAreaHeight; passing null puts the height back to unassigned.
     */
    public CardStyleRes setTitleAreaHeight(Integer height) {
        titleAreaHeight = height;
        return this;
    }

    /**
     * Stores the array itself, so later writes into it by the caller change this style.
     */
    public void setTitleIconSize(int[] size) {
        this.titleIconSize = size;
    }
}
