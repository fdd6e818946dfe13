/*
 * Describes one cell of an image grid, pairing a labelled image with a secondary info block and a
 * clickable flag. The fields are plain values read and written through getters and setters with no
 * checks.
 */
package com.transsion.kolun.cardtemplate.layout.content.imagegrid;

import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.image.LabelImageLyt;

public class ImageGridLyt {
    private LabelImageLyt labelImageLyt;
    private SecondaryInfoLyt secondaryInfoLyt;
    /**
     * Defaults to false when the no-argument constructor is used or the flag is never set.
     */
    private boolean clickable;

    public ImageGridLyt(LabelImageLyt labelImageLyt, SecondaryInfoLyt secondaryInfoLyt, boolean clickable) {
        this.labelImageLyt = labelImageLyt;
        this.secondaryInfoLyt = secondaryInfoLyt;
        this.clickable = clickable;
    }

    /**
     * Leaves both blocks null and clickable false until the setters fill them.
     */
    public ImageGridLyt() {
    }

    public LabelImageLyt getLabelImageLyt() {
        return labelImageLyt;
    }

    public SecondaryInfoLyt getSecondaryInfoLyt() {
        return secondaryInfoLyt;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setLabelImageLyt(LabelImageLyt labelImageLyt) {
        this.labelImageLyt = labelImageLyt;
    }

    public void setSecondaryInfoLyt(SecondaryInfoLyt secondaryInfoLyt) {
        this.secondaryInfoLyt = secondaryInfoLyt;
    }
}
