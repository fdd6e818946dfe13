/*
 * Holds the content model for an image-grid card: one main info block, one primary info block and
 * a list of grid cells. The class annotation tags it with the image-grid content id. The @JSONType
 * orders list makes fastjson write the three properties in the order mainInfoLyt, primaryInfoLyt,
 * imageGridLyts. Everything else is plain get and set access with no checks.
 */
package com.transsion.kolun.cardtemplate.layout.content.imagegrid;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.layout.base.CardContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 卡片图片宫格
 */
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_IMAGE_GRID)
@JSONType(orders = {"mainInfoLyt", "primaryInfoLyt", "imageGridLyts"})
public class CardImageGridLyt extends CardContentLyt {
    // These field names must match the names listed in @JSONType above, so renaming a field
    // means updating that list as well.
    private MainInfoLyt mainInfoLyt;
    private PrimaryInfoLyt primaryInfoLyt;
    private List<ImageGridLyt> imageGridLyts;

    // Leaves all three fields null, so a JSON deserializer can create the object first and then
    // fill it through the setters.
    public CardImageGridLyt() {

    }

    // The list is kept by reference, so later changes to the caller's list show through
    // getImageGridLyts.
    public CardImageGridLyt(MainInfoLyt mainInfoLyt,
                                PrimaryInfoLyt primaryInfoLyt, List<ImageGridLyt> imageGridLyts) {
        this.mainInfoLyt = mainInfoLyt;
        this.primaryInfoLyt = primaryInfoLyt;
        this.imageGridLyts = imageGridLyts;
    }

    // Returns null when neither the full constructor nor the setter supplied a list, so callers
    // that iterate it should check.
    public List<ImageGridLyt> getImageGridLyts() {
        return imageGridLyts;
    }

    public MainInfoLyt getMainInfoLyt() {
        return mainInfoLyt;
    }

    public PrimaryInfoLyt getPrimaryInfoLyt() {
        return primaryInfoLyt;
    }

    public void setImageGridLyts(List<ImageGridLyt> imageGridLyts) {
        this.imageGridLyts = imageGridLyts;
    }

    public void setMainInfoLyt(MainInfoLyt mainInfoLyt) {
        this.mainInfoLyt = mainInfoLyt;
    }

    public void setPrimaryInfoLyt(PrimaryInfoLyt primaryInfoLyt) {
        this.primaryInfoLyt = primaryInfoLyt;
    }
}
