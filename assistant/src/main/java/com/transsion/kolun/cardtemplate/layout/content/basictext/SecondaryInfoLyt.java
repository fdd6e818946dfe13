/*
 * Holds the settings for a secondary text block: whether it shows, how many lines it takes and its
 * alignment. IconGridLyt holds two of these per grid cell.
 */
package com.transsion.kolun.cardtemplate.layout.content.basictext;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"invisible", "lines", "textAlignment"})
public class SecondaryInfoLyt {

    private boolean invisible;
    private int lines;
    private int textAlignment;

    // textAlignment is left at 0 here and can only be changed through setTextAlignment.
    public SecondaryInfoLyt(boolean invisible, int lines) {
        this.invisible = invisible;
        this.lines = lines;
    }

    // All fields start at false or 0.
    public SecondaryInfoLyt() {
    }

    public int getLines() {
        return lines;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }
}
