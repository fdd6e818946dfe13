/*
 * Describes one text-grid cell that pairs a primary info block with a secondary one. The fields
 * are plain values read and written through getters and setters, with no checks.
 */
package com.transsion.kolun.cardtemplate.layout.content.textgrid;

import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;

public class TextGridLyt {
    private SecondaryInfoLyt secondaryInfoLyt;
    private PrimaryInfoLyt primaryInfoLyt;

    /**
     * Takes the secondary block first and the primary second; because the two types differ, a
     * swapped call fails to compile.
     */
    public TextGridLyt(SecondaryInfoLyt secondaryInfoLyt, PrimaryInfoLyt primaryInfoLyt) {
        this.secondaryInfoLyt = secondaryInfoLyt;
        this.primaryInfoLyt = primaryInfoLyt;
    }

    /**
     * Leaves both blocks null until the setters fill them.
     */
    public TextGridLyt() {
    }

    public PrimaryInfoLyt getPrimaryInfoLyt() {
        return primaryInfoLyt;
    }

    public SecondaryInfoLyt getSecondaryInfoLyt() {
        return secondaryInfoLyt;
    }

    public void setPrimaryInfoLyt(PrimaryInfoLyt primaryInfoLyt) {
        this.primaryInfoLyt = primaryInfoLyt;
    }

    public void setSecondaryInfoLyt(SecondaryInfoLyt secondaryInfoLyt) {
        this.secondaryInfoLyt = secondaryInfoLyt;
    }
}
