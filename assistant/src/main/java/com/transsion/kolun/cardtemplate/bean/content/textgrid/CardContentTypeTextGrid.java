/*
 * Carries the list of TextGrid cells for the content type tagged with the text-grid content id,
 * and hands the click action to the CardContent base through its constructor.
 */
package com.transsion.kolun.cardtemplate.bean.content.textgrid;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardContent;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.base.Res;

import java.util.List;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_TEXT_GRID)
public class CardContentTypeTextGrid extends CardContent {

    @Res(isCollection = true)
    private List<TextGrid> textGrids;

    public CardContentTypeTextGrid(List<TextGrid> textGrids, CardAction cardAction) {
        super(cardAction);
        // Keeps the caller's list reference as is, so later changes to that list show up here.
        this.textGrids = textGrids;
    }

    /**
     * Leaves textGrids null, so getTextGrids returns null until setTextGrids runs.
     */
    public CardContentTypeTextGrid() {
    }

    public List<TextGrid> getTextGrids() {
        return textGrids;
    }

    public void setTextGrids(List<TextGrid> textGrids) {
        this.textGrids = textGrids;
    }
}
