/*
 * Base holder for the parts that every packed card shares: title, reminder, brand, bottom
 * operation, pop menu list and source. Subclasses add their own content fields and may call the
 * six-argument constructor to fill these parts. Every field may be null, and no accessor checks
 * its input. The source field is the only one without @Res.
 */
package com.transsion.kolun.cardtemplate.bean.pack;

import com.transsion.kolun.cardtemplate.bean.base.CardBrand;
import com.transsion.kolun.cardtemplate.bean.base.CardOperation;
import com.transsion.kolun.cardtemplate.bean.base.CardPopMenu;
import com.transsion.kolun.cardtemplate.bean.base.CardReminder;
import com.transsion.kolun.cardtemplate.bean.base.CardResSource;
import com.transsion.kolun.cardtemplate.bean.base.CardTitle;
import com.transsion.kolun.cardtemplate.bean.base.Res;

import java.util.List;

/**
 * @Description:用来模板化打包数据
 */
public class TemplateData {
    //标题
    @Res
    private CardTitle cardTitle;

    //备注
    @Res
    private CardReminder cardReminder;

    //品牌
    @Res
    private CardBrand cardBrand;

    //底部操作
    @Res
    private CardOperation cardOperation;

    //菜单内容
    @Res(isCollection = true)
    private List<CardPopMenu> cardPopMenus;

    //来源
    private CardResSource cardResSource;

    public TemplateData() {
    }

    /**
     * Stores each argument as given, with no null checks; subclasses such as
     * SpecialStateTemplateData depend on this exact parameter order.
     */
    public TemplateData(CardTitle cardTitle, CardReminder cardReminder, CardBrand cardBrand, CardOperation cardOperation, List<CardPopMenu> cardPopMenus, CardResSource cardResSource) {
        this.cardTitle = cardTitle;
        this.cardReminder = cardReminder;
        this.cardBrand = cardBrand;
        this.cardOperation = cardOperation;
        this.cardPopMenus = cardPopMenus;
        this.cardResSource = cardResSource;
    }

    public CardBrand getCardBrand() {
        return cardBrand;
    }

    public CardOperation getCardOperation() {
        return cardOperation;
    }

    /**
     * Returns the stored list itself, so changes made through the result also change this object's
     * menus.
     */
    public List<CardPopMenu> getCardPopMenus() {
        return cardPopMenus;
    }

    public CardReminder getCardReminder() {
        return cardReminder;
    }

    public CardResSource getCardResSource() {
        return cardResSource;
    }

    public CardTitle getCardTitle() {
        return cardTitle;
    }

    public void setCardBrand(CardBrand cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setCardOperation(CardOperation cardOperation) {
        this.cardOperation = cardOperation;
    }

    /**
     * Keeps the caller's list reference, so the caller and this object share the same list.
     */
    public void setCardPopMenus(List<CardPopMenu> cardPopMenus) {
        this.cardPopMenus = cardPopMenus;
    }

    public void setCardReminder(CardReminder cardReminder) {
        this.cardReminder = cardReminder;
    }

    public void setCardResSource(CardResSource cardResSource) {
        this.cardResSource = cardResSource;
    }

    public void setCardTitle(CardTitle cardTitle) {
        this.cardTitle = cardTitle;
    }

}
