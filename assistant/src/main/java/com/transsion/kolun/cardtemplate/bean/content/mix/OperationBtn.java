/*
 * Describes one button for the mix card, shown either as a CardBitmap image or as a String label.
 * Its click action is stored through the inherited setAction. Each two-argument constructor fills
 * one of the two visuals and leaves the other null.
 */
package com.transsion.kolun.cardtemplate.bean.content.mix;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.Res;

public class OperationBtn extends Operation {
    private CardBitmap buttonImage;
    @Res
    private String buttonText;

    public OperationBtn() {
    }

    public OperationBtn(CardBitmap buttonImage, CardAction action) {
        this.buttonImage = buttonImage;
        setAction(action);
    }

    public OperationBtn(String buttonText, CardAction action) {
        this.buttonText = buttonText;
        setAction(action);
    }

    public CardBitmap getButtonImage() {
        return buttonImage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonImage(CardBitmap buttonImage) {
        this.buttonImage = buttonImage;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
