/*
 * Card title model holding an icon bitmap and title text, both null after the no-arg constructor.
 * @Res marks the text as a resource-id field, and the class is tagged @CardLevel(1).
 */
package com.transsion.kolun.cardtemplate.bean.base;

@CardLevel(1)
public class CardTitle {
    private CardBitmap titleIcon;
    @Res
    private String titleText;
    public CardTitle(CardBitmap titleIcon, String titleText) {
        this.titleIcon = titleIcon;
        this.titleText = titleText;
    }

    public CardTitle() {
    }

    public CardBitmap getTitleIcon() {
        return titleIcon;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleIcon(CardBitmap titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
