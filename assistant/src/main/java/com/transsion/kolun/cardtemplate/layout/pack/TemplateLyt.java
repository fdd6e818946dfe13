/*
 * Base of the card layout models, holding the parts common to the templates as plain fields with
 * accessors: title, reminder, brand, operation and a list of pop-up menu layouts. It carries no
 * content field of its own. Subclasses add one or two content fields, and their fastjson orders
 * place them between the reminder and the brand. TemplateParser builds these objects from JSON and
 * returns them typed as TemplateLyt, so callers downcast to reach the content.
 */
package com.transsion.kolun.cardtemplate.layout.pack;

import com.transsion.kolun.cardtemplate.layout.base.CardBrandLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardOperationLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardPopMenuLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardReminderLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardTitleLyt;

import java.util.List;

/**
 * 卡片布局模板
 */
public class TemplateLyt {

    private CardTitleLyt cardTitleLyt;

    private  CardReminderLyt cardReminderLyt;

    private CardBrandLyt cardBrandLyt;

    private CardOperationLyt cardOperationLyt;

    /**
     * Not initialised, so it stays null when the JSON omits it; no empty list is created by
     * default.
     */
    private List<CardPopMenuLyt> cardPopMenuLyts;


    public CardBrandLyt getCardBrandLyt() {
        return cardBrandLyt;
    }

    public CardOperationLyt getCardOperationLyt() {
        return cardOperationLyt;
    }

    public List<CardPopMenuLyt> getCardPopMenuLyts() {
        return cardPopMenuLyts;
    }

    public CardReminderLyt getCardReminderLyt() {
        return cardReminderLyt;
    }

    public CardTitleLyt getCardTitleLyt() {
        return cardTitleLyt;
    }

    public void setCardBrandLyt(CardBrandLyt cardBrandLyt) {
        this.cardBrandLyt = cardBrandLyt;
    }

    public void setCardOperationLyt(CardOperationLyt cardOperationLyt) {
        this.cardOperationLyt = cardOperationLyt;
    }

    public void setCardPopMenuLyts(List<CardPopMenuLyt> cardPopMenuLyts) {
        this.cardPopMenuLyts = cardPopMenuLyts;
    }

    public void setCardReminderLyt(CardReminderLyt cardReminderLyt) {
        this.cardReminderLyt = cardReminderLyt;
    }

    public void setCardTitleLyt(CardTitleLyt cardTitleLyt) {
        this.cardTitleLyt = cardTitleLyt;
    }
}
