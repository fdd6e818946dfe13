/*
 * Holds the layout settings for text-only card content. It has three text blocks, each a separate
 * bean, kept by reference and read or replaced through getters and setters. The JSONType order
 * makes fastjson write them in the order main, primary, secondary.
 */
package com.transsion.kolun.cardtemplate.layout.content.basictext;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.layout.base.CardContentLyt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"mainInfoLyt", "primaryInfoLyt", "secondaryInfoLyt"})
@CardTemplateId.ContentId
public class BasicTextContentLyt extends CardContentLyt {

    private MainInfoLyt mainInfoLyt;
    private PrimaryInfoLyt primaryInfoLyt;
    private SecondaryInfoLyt secondaryInfoLyt;

    // Stores the three references as given, without copying or null checks, so later changes to
    // those beans show through this layout.
    public BasicTextContentLyt(MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt, SecondaryInfoLyt secondaryInfoLyt) {
        this.mainInfoLyt = mainInfoLyt;
        this.primaryInfoLyt = primaryInfoLyt;
        this.secondaryInfoLyt = secondaryInfoLyt;
    }

    // Leaves all three blocks null until the setters fill them. BasicImageContentLyt's no-argument
    // constructor also reaches this one through its implicit super() call.
    public BasicTextContentLyt() {

    }

    public MainInfoLyt getMainInfoLyt() {
        return mainInfoLyt;
    }

    public PrimaryInfoLyt getPrimaryInfoLyt() {
        return primaryInfoLyt;
    }

    public SecondaryInfoLyt getSecondaryInfoLyt() {
        return secondaryInfoLyt;
    }

    public void setMainInfoLyt(MainInfoLyt mainInfoLyt) {
        this.mainInfoLyt = mainInfoLyt;
    }

    public void setPrimaryInfoLyt(PrimaryInfoLyt primaryInfoLyt) {
        this.primaryInfoLyt = primaryInfoLyt;
    }

    public void setSecondaryInfoLyt(SecondaryInfoLyt secondaryInfoLyt) {
        this.secondaryInfoLyt = secondaryInfoLyt;
    }
}
