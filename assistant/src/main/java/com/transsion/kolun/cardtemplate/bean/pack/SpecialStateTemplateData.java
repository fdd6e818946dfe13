/*
 * Packs a card whose main content is a StateContent on top of the shared parts in TemplateData.
 * The short constructor fills only the title, operation, menus and content, and routes through the
 * full constructor, which passes the six shared parts to the base class.
 */
package com.transsion.kolun.cardtemplate.bean.pack;

import com.transsion.kolun.cardtemplate.bean.base.CardBrand;
import com.transsion.kolun.cardtemplate.bean.base.CardOperation;
import com.transsion.kolun.cardtemplate.bean.base.CardPopMenu;
import com.transsion.kolun.cardtemplate.bean.base.CardReminder;
import com.transsion.kolun.cardtemplate.bean.base.CardResSource;
import com.transsion.kolun.cardtemplate.bean.base.CardTitle;
import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.specialstate.StateContent;

import java.util.List;

/**
 * @Description:特定状态卡片打包数据
 */
public class SpecialStateTemplateData extends TemplateData {

    @Res
    private StateContent cardContent;

    /**
     * Leaves the content and every inherited part null.
     */
    public SpecialStateTemplateData() {
    }

    public SpecialStateTemplateData(CardTitle cardTitle, StateContent cardContent, CardOperation cardOperation, List<CardPopMenu> cardPopMenus) {
        // Passes null for the reminder, brand and resource source; cardContent is the second
        // argument here but the sixth in the full constructor, so the order must be kept when
        // calling either one.
        this(cardTitle, null, null, cardOperation, cardPopMenus, cardContent, null);
    }

    public SpecialStateTemplateData(CardTitle cardTitle, CardReminder cardReminder,
                                    CardBrand cardBrand, CardOperation cardOperation,
                                    List<CardPopMenu> cardPopMenus,
                                    StateContent cardContent, CardResSource cardResSource) {
        // The arguments follow TemplateData's parameter order of title, reminder, brand,
        // operation, menus and source; only the StateContent is stored in this class.
        super(cardTitle, cardReminder, cardBrand, cardOperation, cardPopMenus, cardResSource);
        this.cardContent = cardContent;
    }


    public StateContent getCardContent() {
        return cardContent;
    }

    public void setCardContent(StateContent cardContent) {
        this.cardContent = cardContent;
    }
}
