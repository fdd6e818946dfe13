/*
 * Pack for the image icon grid template, carrying an ImageIconGridTemplateData and an
 * ImageIconGridTemplateLyt. Objects of exactly those types passed to setData or setLayout are
 * stored as given. Other template data or layouts contribute only their title, reminder,
 * operation, brand and pop-menu parts, plus the resource source for data, written into the
 * existing object or into a fresh one.
 */
package com.transsion.kolun.cardtemplate.transport.pack;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.pack.ImageIconGridTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.layout.pack.ImageIconGridTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;

/**
 * Image图标网格模板
 *
 */
@CardTemplateId.PackId(CardTemplateId.PACK_ID_IMAGE_ICON_GRID)
public class ImageIconGridTemplatePack extends Pack {
    /**
     * PackDataSetter looks these fields up by reflection under the names "data" and "layout", so
     * the names must stay as they are.
     */
    private ImageIconGridTemplateData data;
    private ImageIconGridTemplateLyt layout;

    public ImageIconGridTemplatePack() {
    }

    @Override
    public void setData(TemplateData data) {
        if (data instanceof ImageIconGridTemplateData) {
            this.data = (ImageIconGridTemplateData) data;
        } else {
            // The first call with a foreign type creates an empty object, so grid-specific content
            // starts unset. Later foreign calls overwrite only the shared parts and keep what is
            // already there.
            if (this.data == null) {
                this.data = new ImageIconGridTemplateData();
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
        if(lyt instanceof ImageIconGridTemplateLyt){
            this.layout = (ImageIconGridTemplateLyt) lyt;
        }else {
            if (layout == null) {
                layout = new ImageIconGridTemplateLyt();
            }
            layout.setCardTitleLyt(lyt.getCardTitleLyt());
            layout.setCardReminderLyt(lyt.getCardReminderLyt());
            layout.setCardOperationLyt(lyt.getCardOperationLyt());
            layout.setCardBrandLyt(lyt.getCardBrandLyt());
            layout.setCardPopMenuLyts(lyt.getCardPopMenuLyts());
        }
    }

    public ImageIconGridTemplatePack(ImageIconGridTemplateData data, ImageIconGridTemplateLyt layout) {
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
