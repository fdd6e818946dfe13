/*
 * One cell of a text grid, pairing a PrimaryInfo with a SecondaryInfo; both fields carry @Res and
 * may be set through the constructor or the setters.
 */
package com.transsion.kolun.cardtemplate.bean.content.textgrid;

import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;

public class TextGrid {

    @Res
    private SecondaryInfo secondaryInfo;

    @Res
    private PrimaryInfo primaryInfo;

    /**
     * Takes the secondary part first and the primary part second; the two parameter types differ,
     * so passing them the other way round fails to compile.
     */
    public TextGrid(SecondaryInfo secondaryInfo, PrimaryInfo primaryInfo) {
        this.secondaryInfo = secondaryInfo;
        this.primaryInfo = primaryInfo;
    }

    /**
     * Leaves both parts null until their setters are called.
     */
    public TextGrid() {
    }

    public PrimaryInfo getPrimaryInfo() {
        return primaryInfo;
    }

    public SecondaryInfo getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setPrimaryInfo(PrimaryInfo primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public void setSecondaryInfo(SecondaryInfo secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }
}
