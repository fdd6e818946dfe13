/*
 * Holds the settings for a primary text block: visibility of the block and of its text and image
 * labels, an ordering flag, a line count and an alignment. BasicTextContentLyt holds one of these,
 * and CardIconGridLyt reuses the same type.
 */
package com.transsion.kolun.cardtemplate.layout.content.basictext;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"invisible", "isTextLabelInvisible", "isImageLabelInvisible", "isDefaultOrder", "lines", "textAlignment"})
public class PrimaryInfoLyt {

    private boolean invisible;
    private boolean isTextLabelInvisible;
    private boolean isImageLabelInvisible;
    private boolean isDefaultOrder;
    // lines is stored exactly as passed, since neither the constructor nor setLines checks its
    // range. A count of 0 or a negative count goes through unchanged.
    private int lines;
    // alignment is read and written only by getAlignment and setAlignment. The five-argument
    // constructor leaves it at 0.
    private int alignment;

    public PrimaryInfoLyt(boolean invisible, boolean isTextLabelInvisible, boolean isImageLabelInvisible, boolean isDefaultOrder, int lines) {
        this.invisible = invisible;
        this.isTextLabelInvisible = isTextLabelInvisible;
        this.isImageLabelInvisible = isImageLabelInvisible;
        this.isDefaultOrder = isDefaultOrder;
        this.lines = lines;
    }

    // With this constructor every flag is false, including isDefaultOrder, and lines and alignment
    // are both 0.
    public PrimaryInfoLyt() {
    }

    public int getAlignment() {
        return alignment;
    }

    public int getLines() {
        return lines;
    }

    public boolean isDefaultOrder() {
        return isDefaultOrder;
    }

    public boolean isImageLabelInvisible() {
        return isImageLabelInvisible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isTextLabelInvisible() {
        return isTextLabelInvisible;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setDefaultOrder(boolean defaultOrder) {
        isDefaultOrder = defaultOrder;
    }

    public void setImageLabelInvisible(boolean imageLabelInvisible) {
        isImageLabelInvisible = imageLabelInvisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setTextLabelInvisible(boolean textLabelInvisible) {
        isTextLabelInvisible = textLabelInvisible;
    }
}
