/*
 * Text-grid content layout holding a list of grid cells. The list is stored and returned as the
 * same reference, so a caller's later changes to it show through.
 */
package com.transsion.kolun.cardtemplate.layout.content.textgrid;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.layout.base.CardContentLyt;

import java.util.List;

/**
 * 卡片文字宫格
 */
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_TEXT_GRID)
public class CardTextGridLyt extends CardContentLyt {
    private List<TextGridLyt> textGridLyts;

    /**
     * Leaves textGridLyts null until setTextGridLyts runs, so readers must handle null.
     */
    public CardTextGridLyt() {
    }

    public CardTextGridLyt(List<TextGridLyt> textGridLyts) {
        this.textGridLyts = textGridLyts;
    }

    public List<TextGridLyt> getTextGridLyts() {
        return textGridLyts;
    }

    public void setTextGridLyts(List<TextGridLyt> textGridLyts) {
        this.textGridLyts = textGridLyts;
    }
}
