/*
 * Pairs a CardBitmap with two TextLabel entries, operationalLabel and functionLabel. The image,
 * image-grid and mix card bodies all reuse it as their image element. Only the two labels are
 * marked @Res, and the bitmap is not.
 */
package com.transsion.kolun.cardtemplate.bean.content.image;

import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.basictext.TextLabel;

public class LabelImage {
    private CardBitmap bitmap;
    @Res
    private TextLabel operationalLabel;
    @Res
    private TextLabel functionLabel;

    /**
     * Both labels share the type TextLabel, so swapping the second and third arguments compiles
     * silently and swaps the labels.
     */
    public LabelImage(CardBitmap bitmap, TextLabel operationalLabel, TextLabel functionLabel) {
        this.bitmap = bitmap;
        this.operationalLabel = operationalLabel;
        this.functionLabel = functionLabel;
    }

    public LabelImage() {
    }

    public CardBitmap getBitmap() {
        return bitmap;
    }

    public TextLabel getFunctionLabel() {
        return functionLabel;
    }

    public TextLabel getOperationalLabel() {
        return operationalLabel;
    }

    public void setBitmap(CardBitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFunctionLabel(TextLabel functionLabel) {
        this.functionLabel = functionLabel;
    }

    public void setOperationalLabel(TextLabel operationalLabel) {
        this.operationalLabel = operationalLabel;
    }
}
