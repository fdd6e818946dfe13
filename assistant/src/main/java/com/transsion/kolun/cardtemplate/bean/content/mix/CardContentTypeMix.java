/*
 * Extends the basic text card body with a LabelImage and one of three kinds of extra control: two
 * OperationBtn buttons, an OperationSwitch, or a ReminderInfo. Each constructor passes the text
 * parts and card action to BasicTextContent, then sets the image and only its own kind of control,
 * leaving the other control fields null. The setters can still fill several kinds at once, because
 * nothing here enforces a single kind, so readers should check each control getter for null.
 */
package com.transsion.kolun.cardtemplate.bean.content.mix;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.kolun.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.image.LabelImage;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_MIX)
public class CardContentTypeMix extends BasicTextContent {

    @Res
    private LabelImage labelImage;
    @Res
    private OperationBtn operationBtnOne;
    @Res
    private OperationBtn operationBtnTwo;
    private OperationSwitch operationSwitch;
    @Res
    private ReminderInfo reminderInfo;

    public CardContentTypeMix() {
    }

    /**
     * Button variant: operationSwitch and reminderInfo stay null. Either button argument may be
     * null, and nothing here checks it.
     */
    public CardContentTypeMix(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, LabelImage labelImage, OperationBtn operationBtnOne, OperationBtn operationBtnTwo, CardAction cardAction) {
        super(mainInfo, primaryInfo, secondaryInfo, cardAction);
        this.labelImage = labelImage;
        this.operationBtnOne = operationBtnOne;
        this.operationBtnTwo = operationBtnTwo;
    }

    /**
     * Switch variant: both buttons and reminderInfo stay null.
     */
    public CardContentTypeMix(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, LabelImage labelImage, OperationSwitch operationSwitch, CardAction cardAction) {
        super(mainInfo, primaryInfo, secondaryInfo, cardAction);
        this.labelImage = labelImage;
        this.operationSwitch = operationSwitch;
    }

    /**
     * Reminder variant: both buttons and operationSwitch stay null. It differs from the switch
     * variant only in the type of its fifth parameter.
     */
    public CardContentTypeMix(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, LabelImage labelImage, ReminderInfo reminderInfo, CardAction cardAction) {
        super(mainInfo, primaryInfo, secondaryInfo, cardAction);
        this.labelImage = labelImage;
        this.reminderInfo = reminderInfo;
    }

    public LabelImage getLabelImage() {
        return labelImage;
    }

    public OperationBtn getOperationBtnOne() {
        return operationBtnOne;
    }

    public OperationBtn getOperationBtnTwo() {
        return operationBtnTwo;
    }

    public OperationSwitch getOperationSwitch() {
        return operationSwitch;
    }

    public ReminderInfo getReminderInfo() {
        return reminderInfo;
    }

    public void setLabelImage(LabelImage labelImage) {
        this.labelImage = labelImage;
    }

    public void setOperationBtnOne(OperationBtn operationBtnOne) {
        this.operationBtnOne = operationBtnOne;
    }

    public void setOperationBtnTwo(OperationBtn operationBtnTwo) {
        this.operationBtnTwo = operationBtnTwo;
    }

    public void setOperationSwitch(OperationSwitch operationSwitch) {
        this.operationSwitch = operationSwitch;
    }

    public void setReminderInfo(ReminderInfo reminderInfo) {
        this.reminderInfo = reminderInfo;
    }
}
