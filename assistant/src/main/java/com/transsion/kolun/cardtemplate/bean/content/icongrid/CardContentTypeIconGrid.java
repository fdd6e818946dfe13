/*
 * Holds the body of a card that shows a grid of icons: one PrimaryInfo heading plus a list of
 * IconGrid cells, with the card-level CardAction passed up to CardContent. The full constructor
 * sets everything at once, while the no-argument constructor and the setters let the object be
 * filled one field at a time.
 */
package com.transsion.kolun.cardtemplate.bean.content.icongrid;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardContent;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.basictext.PrimaryInfo;

import java.util.List;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_ICON_GRID)
public class CardContentTypeIconGrid extends CardContent {
    @Res
    private PrimaryInfo primaryInfo;
    /**
     * The list is stored by reference as passed, so later changes to the caller's list show
     * through getIconGrids. It stays null when the object is built with the empty constructor.
     */
    @Res(isCollection = true)
    private List<IconGrid> iconGrids;

    public CardContentTypeIconGrid(PrimaryInfo primaryInfo, List<IconGrid> iconGrids, CardAction cardAction) {
        super(cardAction);
        this.primaryInfo = primaryInfo;
        this.iconGrids = iconGrids;
    }

    public CardContentTypeIconGrid() {
    }

    public List<IconGrid> getIconGrids() {
        return iconGrids;
    }

    public PrimaryInfo getPrimaryInfo() {
        return primaryInfo;
    }

    public void setIconGrids(List<IconGrid> iconGrids) {
        this.iconGrids = iconGrids;
    }

    public void setPrimaryInfo(PrimaryInfo primaryInfo) {
        this.primaryInfo = primaryInfo;
    }
}
