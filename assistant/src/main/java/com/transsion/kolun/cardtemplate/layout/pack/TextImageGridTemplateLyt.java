/*
 * Layout for a card whose first content area is one image content layout and whose second is a
 * list of image grid layouts, added to the shared TemplateLyt parts. As in the other two-content
 * layout, fastjson writes cardContentLyt and then cardContentTwoLyt between the reminder and the
 * brand.
 */
package com.transsion.kolun.cardtemplate.layout.pack;

import com.transsion.kolun.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"cardTitleLyt", "cardReminderLyt", "cardContentLyt", "cardContentTwoLyt", "cardBrandLyt", "cardOperationLyt", "cardPopMenuLyts"})
public class TextImageGridTemplateLyt extends TemplateLyt {

   private BasicImageContentLyt cardContentLyt;

   private List<ImageGridLyt> cardContentTwoLyt;


    public BasicImageContentLyt getCardContentLyt() {
        return cardContentLyt;
    }

    public List<ImageGridLyt> getCardContentTwoLyt() {
        return cardContentTwoLyt;
    }

    public void setCardContentLyt(BasicImageContentLyt cardContentLyt) {
        this.cardContentLyt = cardContentLyt;
    }

    public void setCardContentTwoLyt(List<ImageGridLyt> cardContentTwoLyt) {
        this.cardContentTwoLyt = cardContentTwoLyt;
    }
}
