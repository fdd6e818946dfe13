/*
 * Pack for the text-image grid template, holding a TextImageGridTemplateData and a
 * TextImageGridTemplateLyt, which the getters return as the base TemplateData and TemplateLyt.
 * setData and setLayout store an argument of the exact type as given. Otherwise, they copy the
 * shared parts from the generic object into the stored one, creating it first when it is absent.
 */
package com.transsion.kolun.cardtemplate.transport.pack;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TextImageGridTemplateData;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TextImageGridTemplateLyt;

@CardTemplateId.PackId(CardTemplateId.PACK_ID_IMAGE_TEXT_IMAGE_GRID)
public class TextImageGridTemplatePack extends Pack{
    /**
     * PackDataSetter reaches these fields by the names "data" and "layout", so those names are
     * part of how the pack gets filled.
     */
    private TextImageGridTemplateData data;
    private TextImageGridTemplateLyt layout;

    public TextImageGridTemplatePack() {
    }

    @Override
    public void setData(TemplateData data) {
        if(data instanceof TextImageGridTemplateData){
            this.data = (TextImageGridTemplateData) data;
        }else {
            // Created empty on the first mismatched call, so grid-specific content stays unset
            // until a matching TextImageGridTemplateData replaces the object.
            if (this.data == null) {
                this.data = new TextImageGridTemplateData();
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
        if(lyt instanceof TextImageGridTemplateLyt){
            this.layout = (TextImageGridTemplateLyt) lyt;
        }else {
            // The layout merge copies five shared parts; a null lyt throws NullPointerException in
            // this branch.
            if(layout == null){
                layout = new TextImageGridTemplateLyt();
            }
            layout.setCardTitleLyt(lyt.getCardTitleLyt());
            layout.setCardReminderLyt(lyt.getCardReminderLyt());
            layout.setCardOperationLyt(lyt.getCardOperationLyt());
            layout.setCardBrandLyt(lyt.getCardBrandLyt());
            layout.setCardPopMenuLyts(lyt.getCardPopMenuLyts());
        }
    }

    public TextImageGridTemplatePack(TextImageGridTemplateData data, TextImageGridTemplateLyt layout) {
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
