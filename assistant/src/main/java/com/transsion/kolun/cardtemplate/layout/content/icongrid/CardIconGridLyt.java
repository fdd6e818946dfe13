/*
 * Describes a content area made of one primary text block and a list of icon grid cells, tagged
 * with the icon-grid content id. Fastjson writes the primary block before the cells.
 */
package com.transsion.kolun.cardtemplate.layout.content.icongrid;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.layout.base.CardContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"primaryInfoLyt", "iconGridLyts"})
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_ICON_GRID)
public class CardIconGridLyt extends CardContentLyt {

    private PrimaryInfoLyt primaryInfoLyt;
    // The list is held by reference, and getIconGridLyts returns this same list, so adding or
    // removing cells through it changes this layout. It is null after the no-argument constructor
    // until setIconGridLyts runs.
    private List<IconGridLyt> iconGridLyts;

    public CardIconGridLyt() {

    }

    public CardIconGridLyt(PrimaryInfoLyt primaryInfoLyt, List<IconGridLyt> iconGridLyts) {
        this.primaryInfoLyt = primaryInfoLyt;
        this.iconGridLyts = iconGridLyts;
    }

    public List<IconGridLyt> getIconGridLyts() {
        return iconGridLyts;
    }

    public PrimaryInfoLyt getPrimaryInfoLyt() {
        return primaryInfoLyt;
    }

    public void setIconGridLyts(List<IconGridLyt> iconGridLyts) {
        this.iconGridLyts = iconGridLyts;
    }

    public void setPrimaryInfoLyt(PrimaryInfoLyt primaryInfoLyt) {
        this.primaryInfoLyt = primaryInfoLyt;
    }
}
