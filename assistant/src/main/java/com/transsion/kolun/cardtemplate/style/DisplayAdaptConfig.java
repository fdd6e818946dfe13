/*
 * Holds the spacing, padding, margins, corner radius and separator color used for one
 * KolunDisplayState, filled once from a DisplayAdaptConfigBuilder. The constructor copies every
 * builder field by reference, and the getters return those same references, so int arrays are
 * shared between the builder, this config and any caller that reads them. Void setters change
 * single values after construction. DisplayAdaptConfigBuilder's copy constructor reads all the
 * getters back, so a config can be turned into a builder, changed and rebuilt.
 */
package com.transsion.kolun.cardtemplate.style;

import com.transsion.kolun.cardtemplate.state.KolunDisplayState;

/**
 * 展示配置，不同状态的参数可能会有变化
 */
public class DisplayAdaptConfig {
    /**
     * The display state these values belong to; it is stored like any other value, and nothing
     * here selects values by it.
     */
    private KolunDisplayState displayState;
    //卡片间隔大小[]{left，top，right，bottom}
    private int[] cardPadding;
    //分隔线颜色
    private Integer areaSeparatorColor;
    //标题icon区域边距
    private int[] titleIconMargin;
    //标题文字区域边距
    private int[] titleAreaMargin;
    //按钮布局区域内边距[]{leftPadding，topPadding，rightPadding，bottomPadding}
    private int[] buttonAreaPadding;
    //icon宫格等的间隔宽度
    private Integer iconGridSpacing;
    //按钮间隔宽度
    private Integer buttonSpacing;
    //卡片圆角半径
    private Integer cardCornerRadius;
    //特殊布局的间距 [左，上，右，下]
    private int[] specialStateViewPadding;

    private Integer cardBottomSpace;

    /**
     * Needs a non-null builder. Any builder field left unset arrives here as null, and unboxing a
     * null Integer from a getter into an int throws NullPointerException.
     */
    public DisplayAdaptConfig(DisplayAdaptConfigBuilder builder) {
        this.displayState = builder.mDisplayState;
        this.cardPadding = builder.mCardPadding;
        this.titleAreaMargin = builder.mTitleAreaMargin;
        this.titleIconMargin = builder.mTitleIconMargin;
        this.areaSeparatorColor = builder.mAreaSeparatorColor;
        this.buttonAreaPadding = builder.mButtonAreaPadding;
        this.buttonSpacing = builder.mButtonSpacing;
        this.specialStateViewPadding = builder.mSpecialStateViewPadding;
        this.cardBottomSpace = builder.mCardBottomSpace;
        this.cardCornerRadius = builder.mCardCornerRadius;
        this.iconGridSpacing = builder.mIconGridSpacing;
    }


    public Integer getAreaSeparatorColor() {
        return areaSeparatorColor;
    }

    /**
     * Returns the stored array itself, so writing into its elements changes this config and every
     * other holder of that array.
     */
    public int[] getButtonAreaPadding() {
        return buttonAreaPadding;
    }

    public Integer getButtonSpacing() {
        return buttonSpacing;
    }

    public Integer getCardBottomSpace() {
        return cardBottomSpace;
    }

    public Integer getCardCornerRadius() {
        return cardCornerRadius;
    }

    public int[] getCardPadding() {
        return cardPadding;
    }

    public KolunDisplayState getDisplayState() {
        return displayState;
    }

    public Integer getIconGridSpacing() {
        return iconGridSpacing;
    }

    public int[] getSpecialStateViewPadding() {
        return specialStateViewPadding;
    }

    public int[] getTitleAreaMargin() {
        return titleAreaMargin;
    }

    public int[] getTitleIconMargin() {
        return titleIconMargin;
    }

    public void setButtonAreaPadding(int[] buttonAreaPadding) {
        this.buttonAreaPadding = buttonAreaPadding;
    }

    public void setButtonSpacing(Integer buttonSpacing) {
        this.buttonSpacing = buttonSpacing;
    }

    public void setCardBottomSpace(Integer cardBottomSpace) {
        this.cardBottomSpace = cardBottomSpace;
    }

    public void setCardCornerRadius(Integer cardCornerRadius) {
        this.cardCornerRadius = cardCornerRadius;
    }

    public void setCardPadding(int[] cardPadding) {
        this.cardPadding = cardPadding;
    }

    public void setDisplayState(KolunDisplayState displayState) {
        this.displayState = displayState;
    }

    /**
     * Writes areaSeparatorColor, the value getAreaSeparatorColor returns; no setter here carries
     * that field's own name.
     */
    public void setDividerColor(Integer dividerColor) {
        this.areaSeparatorColor = dividerColor;
    }

    public void setIconGridSpacing(Integer iconGridSpacing) {
        this.iconGridSpacing = iconGridSpacing;
    }

    public void setSpecialStateViewPadding(int[] specialStateViewPadding) {
        this.specialStateViewPadding = specialStateViewPadding;
    }

    public void setTitleAreaMargin(int[] titleAreaMargin) {
        this.titleAreaMargin = titleAreaMargin;
    }

    public void setTitleIconMargin(int[] titleIconMargin) {
        this.titleIconMargin = titleIconMargin;
    }
}
