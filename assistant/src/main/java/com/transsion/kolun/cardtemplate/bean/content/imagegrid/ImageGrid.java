/*
 * Holds one cell of an image grid: a LabelImage, a SecondaryInfo text and a CardAction that
 * belongs to this cell alone. That action is separate from the card-level action in
 * CardContentTypeImageGrid.
 */
package com.transsion.kolun.cardtemplate.bean.content.imagegrid;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.image.LabelImage;

public class ImageGrid {
    @Res
    private LabelImage labelImage;
    @Res
    private SecondaryInfo secondaryInfo;
    private CardAction action;


    /**
     * Any argument may be null, and nothing here checks it.
     */
    public ImageGrid(LabelImage labelImage, SecondaryInfo secondaryInfo, CardAction action) {
        this.labelImage = labelImage;
        this.secondaryInfo = secondaryInfo;
        this.action = action;
    }

    public ImageGrid() {
    }

    public CardAction getAction() {
        return action;
    }

    public LabelImage getLabelImage() {
        return labelImage;
    }

    public SecondaryInfo getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }

    public void setLabelImage(LabelImage labelImage) {
        this.labelImage = labelImage;
    }

    public void setSecondaryInfo(SecondaryInfo secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }
}
