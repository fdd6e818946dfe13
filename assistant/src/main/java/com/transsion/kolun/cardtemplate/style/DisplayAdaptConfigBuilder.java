/*
 * Gathers the per-display-state layout values for a DisplayAdaptConfig in public fields and
 * produces one through build(). It can start empty, with every field null, or from an existing
 * config, whose eleven values it copies so a caller can change a few and build a variant. Each
 * setter assigns one field and returns this for chaining.
 */
package com.transsion.kolun.cardtemplate.style;

import com.transsion.kolun.cardtemplate.state.KolunDisplayState;

/**
 * 展示配置构造器，不同状态的参数可能会有变化
 */
public class DisplayAdaptConfigBuilder {
    public KolunDisplayState mDisplayState;
    //卡片间隔大小[]{left，top，right，bottom}
    public int[] mCardPadding;
    //分隔线颜色
    public Integer mAreaSeparatorColor;
    //标题icon区域边距
    public int[] mTitleIconMargin;
    //标题文字区域边距
    public int[] mTitleAreaMargin;
    //按钮布局区域内边距[]{leftPadding，topPadding，rightPadding，bottomPadding}
    public int[] mButtonAreaPadding;
    //icon宫格等的间隔宽度
    public Integer mIconGridSpacing;
    //按钮间隔宽度
    public Integer mButtonSpacing;
    //卡片圆角半径
    public Integer mCardCornerRadius;
    //特殊布局的间距 [左，上，右，下]
    public int[] mSpecialStateViewPadding;

    public Integer mCardBottomSpace;

    public DisplayAdaptConfigBuilder() {
    }

    /**
     * Copies references, not contents. The int arrays obtained here are the same objects the
     * source config holds, so editing an element through this builder also edits the source
     * config, while replacing an array through a setter leaves the source untouched. A null config
     * throws NullPointerException at the first getter.
     */
    public DisplayAdaptConfigBuilder(DisplayAdaptConfig config) {
        this.mDisplayState = config.getDisplayState();
        this.mCardPadding = config.getCardPadding();
        this.mTitleAreaMargin = config.getTitleAreaMargin();
        this.mTitleIconMargin = config.getTitleIconMargin();
        this.mAreaSeparatorColor = config.getAreaSeparatorColor();
        this.mButtonAreaPadding = config.getButtonAreaPadding();
        this.mButtonSpacing = config.getButtonSpacing();
        this.mSpecialStateViewPadding = config.getSpecialStateViewPadding();
        this.mCardBottomSpace = config.getCardBottomSpace();
        this.mCardCornerRadius = config.getCardCornerRadius();
        this.mIconGridSpacing = config.getIconGridSpacing();
    }

    /**
     * Each call creates a new config from the current field values. Because the config constructor
     * keeps the same array references, configs built from one builder share their arrays.
     */
    public DisplayAdaptConfig build() {
        return new DisplayAdaptConfig(this);
    }


    /**
     * Every setter here takes a boxed or array type, so passing null clears a value, for instance
     * one inherited through the copy constructor.
     */
    public DisplayAdaptConfigBuilder setAreaSeparatorColor(Integer areaSeparatorColor) {
        mAreaSeparatorColor = areaSeparatorColor;
        return this;
    }

    public DisplayAdaptConfigBuilder setButtonAreaPadding(int[] buttonAreaPadding) {
        mButtonAreaPadding = buttonAreaPadding;
        return this;
    }

    public DisplayAdaptConfigBuilder setButtonSpacing(Integer buttonSpacing) {
        mButtonSpacing = buttonSpacing;
        return this;
    }

    public DisplayAdaptConfigBuilder setCardBottomSpace(Integer cardBottomSpace) {
        mCardBottomSpace = cardBottomSpace;
        return this;
    }

    public DisplayAdaptConfigBuilder setCardCornerRadius(Integer cardCornerRadius) {
        mCardCornerRadius = cardCornerRadius;
        return this;
    }

    public DisplayAdaptConfigBuilder setCardPadding(int[] cardPadding) {
        this.mCardPadding = cardPadding;
        return this;
    }

    public DisplayAdaptConfigBuilder setDisplayState(KolunDisplayState displayState) {
        this.mDisplayState = displayState;
        return this;
    }

    public DisplayAdaptConfigBuilder setIconGridSpacing(Integer iconGridSpacing) {
        mIconGridSpacing = iconGridSpacing;
        return this;
    }

    public DisplayAdaptConfigBuilder setSpecialStateViewPadding(int[] specialStateViewPadding) {
        mSpecialStateViewPadding = specialStateViewPadding;
        return this;
    }

    public DisplayAdaptConfigBuilder setTitleAreaMargin(int[] titleAreaMargin) {
        mTitleAreaMargin = titleAreaMargin;
        return this;
    }

    public DisplayAdaptConfigBuilder setTitleIconMargin(int[] titleIconMargin) {
        mTitleIconMargin = titleIconMargin;
        return this;
    }
}
