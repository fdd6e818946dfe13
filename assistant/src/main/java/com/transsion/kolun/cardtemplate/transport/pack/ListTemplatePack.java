/*
 * Pack for the list template, holding a ListTemplateData and a ListTemplateLyt. setData and
 * setLayout keep an argument of the matching type as given. Otherwise, they merge the shared card
 * parts from a generic template object into the current one, creating it first when it is null.
 */
package com.transsion.kolun.cardtemplate.transport.pack;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;

/**
 * 基础列表模板
 *
 */
@CardTemplateId.PackId(CardTemplateId.PACK_ID_LIST)
public class ListTemplatePack extends Pack {
    /**
     * PackDataSetter reads and writes these fields by reflection through the names "data" and
     * "layout".
     */
    private ListTemplateData data;
    private ListTemplateLyt layout;

    public ListTemplatePack() {
    }

    @Override
    public void setData(TemplateData data) {
        // Any other TemplateData takes the copy branch: its six shared parts replace those stored
        // here, while list-specific fields are kept. A null argument throws NullPointerException
        // in that branch.
        if(data instanceof ListTemplateData){
            this.data = (ListTemplateData) data;
        }else {
            if (this.data == null) {
                this.data = new ListTemplateData();
            }
            this.data.setCardTitle(data.getCardTitle());
            this.data.setCardReminder(data.getCardReminder());
            this.data.setCardOperation(data.getCardOperation());
            this.data.setCardBrand(data.getCardBrand());
            this.data.setCardResSource(data.getCardResSource());
            this.data.setCardPopMenus(data.getCardPopMenus());
        }
    }

    @Override
    public void setLayout(TemplateLyt lyt) {
        if(lyt instanceof ListTemplateLyt){
            this.layout = (ListTemplateLyt) lyt;
        }else {
            // Same merge for layouts: five shared parts are copied, and a null lyt throws
            // NullPointerException.
            if (layout == null) {
                layout = new ListTemplateLyt();
            }
            layout.setCardTitleLyt(lyt.getCardTitleLyt());
            layout.setCardReminderLyt(lyt.getCardReminderLyt());
            layout.setCardOperationLyt(lyt.getCardOperationLyt());
            layout.setCardBrandLyt(lyt.getCardBrandLyt());
            layout.setCardPopMenuLyts(lyt.getCardPopMenuLyts());
        }
    }

    public ListTemplatePack(ListTemplateData data, ListTemplateLyt layout) {
        this.data = data;
        this.layout = layout;
    }

    @Override
    public TemplateData getData() {
        return data;
    }

    @Override
    public TemplateLyt getLayout() {
        return layout;
    }
}
