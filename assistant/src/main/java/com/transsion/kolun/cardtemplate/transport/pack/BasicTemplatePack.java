/*
 * Pack for the basic template, holding a BasicTemplateData and a BasicTemplateLyt. setData and
 * setLayout keep an object of the exact type as given. For any other TemplateData or TemplateLyt,
 * they copy the shared fields into the stored object, creating it if it is absent, so fields
 * specific to this template survive.
 */
package com.transsion.kolun.cardtemplate.transport.pack;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.layout.pack.BasicTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;

/**
 * 基础模板
 *
 */
@CardTemplateId.PackId
public class BasicTemplatePack extends Pack {
    /**
     * PackDataSetter finds these fields by the names "data" and "layout", so renaming them breaks
     * its reflective access.
     */
    private BasicTemplateData data;
    private BasicTemplateLyt layout;

    public BasicTemplatePack() {
    }

    @Override
    public void setData(TemplateData data) {
        // A null argument fails this test and then throws NullPointerException in the copy branch;
        // setLayout behaves the same way.
        if(data instanceof BasicTemplateData){
            this.data = (BasicTemplateData) data;
        }else {
            if(this.data == null){
                this.data = new BasicTemplateData();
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
        if(lyt instanceof BasicTemplateLyt){
            this.layout = (BasicTemplateLyt) lyt;
        }else {
            if(layout == null){
                layout = new BasicTemplateLyt();
            }
            // The layout copy takes five parts, since the layout has no counterpart to the data's
            // resource source.
            layout.setCardTitleLyt(lyt.getCardTitleLyt());
            layout.setCardReminderLyt(lyt.getCardReminderLyt());
            layout.setCardOperationLyt(lyt.getCardOperationLyt());
            layout.setCardBrandLyt(lyt.getCardBrandLyt());
            layout.setCardPopMenuLyts(lyt.getCardPopMenuLyts());
        }
    }

    public BasicTemplatePack(BasicTemplateData data, BasicTemplateLyt layout) {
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
