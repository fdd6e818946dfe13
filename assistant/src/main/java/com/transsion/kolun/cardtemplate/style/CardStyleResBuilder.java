/*
 * Collects card styling values (backgrounds, separator flags and colors, text sizes and colors,
 * menu colors, and the sizes of areas, icons and images) in public fields, then hands itself to
 * CardStyleRes in build(). Each setter writes one field and returns the same builder, so calls can
 * be chained and the last call for a field wins. Fields that are never set stay null, so "not
 * configured" can be told apart from zero or false. The builder holds no other state, so setters
 * can still be called after build() and build() called again.
 */
package com.transsion.kolun.cardtemplate.style;

import com.transsion.kolun.cardtemplate.bg.CardBgRes;

/**
 * 卡片样式资源构造器
 */
public class CardStyleResBuilder {
    //卡片背景
    public CardBgRes mCardBg;
    //内容区域点击背景资源
    public Integer mContentClickBgRes;
    //默认图片背景
    public CardBgRes mDefaultImageBg;

    //分隔线
    public Boolean mIsShowAreaSeparator;
    /**
     * Boxed Boolean rather than boolean, so an unset flag is null instead of false; the setters
     * accept only a primitive, so once a flag is set they cannot return it to null.
     */
    public Boolean mIsShowButtonSeparator;
    public Integer mAreaSeparatorColor;
    public Integer mButtonSeparatorColor;

    //字体大小与颜色
    //内容文字颜色
    public int[] mContentTextColors;
    //内容文字大小
    public int[] mContentTextSizes;
    //按钮文字大小
    public Integer mButtonTextSize;
    //按钮文字颜色
    public int[] mButtonTextColors;
    //"..."菜单文字大小与颜色
    public Integer mMenuTextSize;
    public Integer mMenuTextColor;
    //长按弹出菜单
    public int[] mMenuButtonColors;
    public CardBgRes mPopupMenuBg;

    //卡片底部按钮区域整体高度
    public Integer mButtonAreaHeight;
    //卡片头部区域整体高度
    public Integer mTitleAreaHeight;
    //圆形边长（方形边长）
    public Integer mCircleImageSize;
    //宽度范围
    public int[] mImageWidthRange;
    //Icon宫格图标和label
    public int[] mGeneralIconGridSize;
    public int[] mLabelIconSize;
    public int[] mMixIconWidthRange;
    public int[] mMixImageWidthRange;
    //标题右侧icon/大宫格独立icon
    public int[] mTitleIconSize;
    public int[] mBigIconGridSize;
    public int[] mMixIconButtonSize;

    /**
     * Each call constructs a new CardStyleRes from the fields as they are at that moment, passing
     * this builder itself rather than a separate snapshot.
     */
    public CardStyleRes build() {
        return new CardStyleRes(this);
    }

    public CardStyleResBuilder setAreaSeparatorColor(int areaSeparatorColor) {
        this.mAreaSeparatorColor = areaSeparatorColor;
        return this;
    }

    /**
     * Array setters store the caller's array reference without copying it or checking its length,
     * so later writes into that array change what this builder holds.
     */
    public CardStyleResBuilder setBigIconGridSize(int[] bigIconGridSize) {
        this.mBigIconGridSize = bigIconGridSize;
        return this;
    }

    /**
     * Takes an Integer, so passing null clears a height set earlier; setters with a primitive
     * parameter, such as setButtonTextSize, cannot do that.
     */
    public CardStyleResBuilder setButtonAreaHeight(Integer buttonAreaHeight) {
        this.mButtonAreaHeight = buttonAreaHeight;
        return this;
    }

    /**
     * Unlike setAreaSeparatorColor, which takes an int and autoboxes it, this accepts an Integer
     * and may therefore store null.
     */
    public CardStyleResBuilder setButtonSeparatorColor(Integer buttonSeparatorColor) {
        this.mButtonSeparatorColor = buttonSeparatorColor;
        return this;
    }

    public CardStyleResBuilder setButtonTextColors(int[] buttonTextColors) {
        this.mButtonTextColors = buttonTextColors;
        return this;
    }

    public CardStyleResBuilder setButtonTextSize(int buttonTextSize) {
        this.mButtonTextSize = buttonTextSize;
        return this;
    }

    public CardStyleResBuilder setCardBg(CardBgRes cardBg) {
        this.mCardBg = cardBg;
        return this;
    }

    public CardStyleResBuilder setCircleImageSize(Integer circleImageSize) {
        this.mCircleImageSize = circleImageSize;
        return this;
    }

    public CardStyleResBuilder setContentClickBgRes(int contentClickBgRes) {
        this.mContentClickBgRes = contentClickBgRes;
        return this;
    }

    public CardStyleResBuilder setContentTextColors(int[] contentTextColors) {
        this.mContentTextColors = contentTextColors;
        return this;
    }

    public CardStyleResBuilder setContentTextSizes(int[] contentTextSizes) {
        this.mContentTextSizes = contentTextSizes;
        return this;
    }

    /**
     * Fills mDefaultImageBg, the default image background, even though the method name refers to
     * an ImageView.
     */
    public CardStyleResBuilder setDefaultImageViewBg(CardBgRes defaultImageBg) {
        this.mDefaultImageBg = defaultImageBg;
        return this;
    }

    public CardStyleResBuilder setGeneralIconGridSize(int[] generalIconGridSize) {
        this.mGeneralIconGridSize = generalIconGridSize;
        return this;
    }

    public CardStyleResBuilder setImageWidthRange(int[] imageWidthRange) {
        this.mImageWidthRange = imageWidthRange;
        return this;
    }

    /**
     * The primitive argument autoboxes into the Boolean field, so after this call the flag is
     * never null.
     */
    public CardStyleResBuilder setIsShowAreaSeparator(boolean isShowAreaSeparator) {
        this.mIsShowAreaSeparator = isShowAreaSeparator;
        return this;
    }

    public CardStyleResBuilder setIsShowButtonSeparator(boolean isShowButtonSeparator) {
        this.mIsShowButtonSeparator = isShowButtonSeparator;
        return this;
    }

    public CardStyleResBuilder setLabelIconSize(int[] labelIconSize) {
        this.mLabelIconSize = labelIconSize;
        return this;
    }

    public CardStyleResBuilder setMenuButtonColors(int[] menuButtonColors) {
        this.mMenuButtonColors = menuButtonColors;
        return this;
    }

    public CardStyleResBuilder setMenuTextColor(int menuTextColor) {
        this.mMenuTextColor = menuTextColor;
        return this;
    }

    public CardStyleResBuilder setMenuTextSize(int menuTextSize) {
        this.mMenuTextSize = menuTextSize;
        return this;
    }

    public CardStyleResBuilder setMixIconButtonSize(int[] mixIconButtonSize) {
        this.mMixIconButtonSize = mixIconButtonSize;
        return this;
    }

    public CardStyleResBuilder setMixIconWidthRange(int[] mixIconWidthRange) {
        this.mMixIconWidthRange = mixIconWidthRange;
        return this;
    }

    public CardStyleResBuilder setMixImageWidthRange(int[] mixImageWidthRange) {
        this.mMixImageWidthRange = mixImageWidthRange;
        return this;
    }

    public CardStyleResBuilder setPopupMenuBg(CardBgRes popupMenuBg) {
        this.mPopupMenuBg = popupMenuBg;
        return this;
    }

    public CardStyleResBuilder setTitleAreaHeight(Integer titleAreaHeight) {
        this.mTitleAreaHeight = titleAreaHeight;
        return this;
    }

    public CardStyleResBuilder setTitleIconSize(int[] titleIconSize) {
        this.mTitleIconSize = titleIconSize;
        return this;
    }
}
