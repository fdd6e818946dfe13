/*
 * Content model for the plain text template: main, primary and secondary info blocks plus an
 * action handled by CardContent. CardTemplateId.setPackId reads @ContentId(CONTENT_ID_TEXT)
 * through getDeclaredAnnotations and assigns id 10000. The fastjson @JSONType orders fixes the
 * serialized order as mainInfo, primaryInfo, secondaryInfo. Each block is tagged @Res as a
 * resource-id field.
 */
package com.transsion.kolun.cardtemplate.bean.content.basictext;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardContent;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.base.Res;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"mainInfo","primaryInfo","secondaryInfo"})
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_TEXT)
public class BasicTextContent extends CardContent {
    @Res
    private MainInfo mainInfo;
    @Res
    private PrimaryInfo primaryInfo;
    @Res
    private SecondaryInfo secondaryInfo;

    public BasicTextContent() {
    }
    // cardAction goes to the CardContent constructor. The three info objects are stored as passed,
    // nulls included.
    public BasicTextContent(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, CardAction cardAction) {
        super(cardAction);
        this.mainInfo = mainInfo;
        this.primaryInfo = primaryInfo;
        this.secondaryInfo = secondaryInfo;
    }

    public MainInfo getMainInfo() {
        return mainInfo;
    }

    public PrimaryInfo getPrimaryInfo() {
        return primaryInfo;
    }

    public SecondaryInfo getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setMainInfo(MainInfo mainInfo) {
        this.mainInfo = mainInfo;
    }

    public void setPrimaryInfo(PrimaryInfo primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public void setSecondaryInfo(SecondaryInfo secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }
}
