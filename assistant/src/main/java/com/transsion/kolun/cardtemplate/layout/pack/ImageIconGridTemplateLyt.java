/*
 * Layout for a card with two content areas, sitting on top of the shared TemplateLyt parts. The
 * first area is an image grid layout and the second is a list of icon grid layouts. The fastjson
 * order writes both content fields right after the reminder and before the brand.
 */
package com.transsion.kolun.cardtemplate.layout.pack;

import com.transsion.kolun.cardtemplate.layout.content.icongrid.IconGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"cardTitleLyt", "cardReminderLyt", "cardContentLyt", "cardContentTwoLyt", "cardBrandLyt", "cardOperationLyt", "cardPopMenuLyts"})
public class ImageIconGridTemplateLyt extends TemplateLyt {

    private ImageGridLyt cardContentLyt;

    private List<IconGridLyt> cardContentTwoLyt;

    public ImageGridLyt getCardContentLyt() {
        return cardContentLyt;
    }

    public List<IconGridLyt> getCardContentTwoLyt() {
        return cardContentTwoLyt;
    }

    public void setCardContentLyt(ImageGridLyt cardContentLyt) {
        this.cardContentLyt = cardContentLyt;
    }

    public void setCardContentTwoLyt(List<IconGridLyt> cardContentTwoLyt) {
        this.cardContentTwoLyt = cardContentTwoLyt;
    }
}
