/*
 * Holds one cell of an icon grid as a plain bean: a CardBitmap icon, two SecondaryInfo text
 * entries named secondaryInfoU and secondaryInfoD, and a CardAction of its own. Only the two
 * SecondaryInfo fields carry @Res. CardContentTypeIconGrid keeps a list of these cells.
 */
package com.transsion.kolun.cardtemplate.bean.content.icongrid;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;

public class IconGrid {
    @Res
    private SecondaryInfo secondaryInfoU;
    private CardBitmap icon;
    @Res
    private SecondaryInfo secondaryInfoD;
    private CardAction action;


    /**
     * Both text entries have the type SecondaryInfo, so swapping the first and third arguments
     * still compiles but puts each text in the other's field.
     */
    public IconGrid(SecondaryInfo secondaryInfoU, CardBitmap icon, SecondaryInfo secondaryInfoD, CardAction action) {
        this.secondaryInfoU = secondaryInfoU;
        this.icon = icon;
        this.secondaryInfoD = secondaryInfoD;
        this.action = action;
    }

    /**
     * Leaves all four fields null until the setters run.
     */
    public IconGrid() {
    }

    public CardAction getAction() {
        return action;
    }

    public CardBitmap getIcon() {
        return icon;
    }

    public SecondaryInfo getSecondaryInfoD() {
        return secondaryInfoD;
    }

    public SecondaryInfo getSecondaryInfoU() {
        return secondaryInfoU;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }

    public void setIcon(CardBitmap icon) {
        this.icon = icon;
    }

    public void setSecondaryInfoD(SecondaryInfo secondaryInfoD) {
        this.secondaryInfoD = secondaryInfoD;
    }

    public void setSecondaryInfoU(SecondaryInfo secondaryInfoU) {
        this.secondaryInfoU = secondaryInfoU;
    }
}
