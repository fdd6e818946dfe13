/*
 * Extends the basic text content with a labelled image, an optional reminder block and four
 * visibility flags. The flags cover the icon, two operational buttons and an operation switch.
 * Each flag is negative: true hides that part, false shows it. Main, primary and secondary info
 * are handled by the BasicTextContentLyt superclass. The class is tagged with the mix content id.
 */
package com.transsion.kolun.cardtemplate.layout.content.mix;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.image.LabelImageLyt;

/**
 * 卡片内容：基础混合布局
 * 使用该布局，若只需要使用其中一部分布局，则可将其余布局的控制参数设置为true，则布局invisible
 */
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_MIX)
public class BasicMixContentLyt extends BasicTextContentLyt {
    private LabelImageLyt labelImageLyt;
    /**
     * Neither constructor sets this field, so it stays null unless setReminderInfoLyt is called.
     */
    private ReminderInfoLyt reminderInfoLyt;
    private boolean isIconInvisible;
    private boolean isOperationalBtnOneInvisible;
    private boolean isOperationalBtnTwoInvisible;
    private boolean isOperationSwitchInvisible;

    /**
     * Hides the operation switch by default, while the icon and both buttons start visible because
     * their flags default to false. The full constructor does not keep this default: it shows the
     * switch whenever the caller passes false.
     */
    public BasicMixContentLyt() {
        this.isOperationSwitchInvisible = true;
    }

    public BasicMixContentLyt(LabelImageLyt labelImageLyt, MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt,
                              SecondaryInfoLyt secondaryInfoLyt, boolean isIconInvisible, boolean isOperationalBtnOneInvisible,
                              boolean isOperationalBtnTwoInvisible, boolean isOperationSwitchInvisible) {

        // Hands the three text blocks to BasicTextContentLyt, so this class keeps only the image
        // and the flags.
        super(mainInfoLyt, primaryInfoLyt, secondaryInfoLyt);
        this.labelImageLyt = labelImageLyt;
        this.isIconInvisible = isIconInvisible;
        this.isOperationalBtnOneInvisible = isOperationalBtnOneInvisible;
        this.isOperationalBtnTwoInvisible = isOperationalBtnTwoInvisible;
        this.isOperationSwitchInvisible = isOperationSwitchInvisible;
    }

    public LabelImageLyt getLabelImageLyt() {
        return labelImageLyt;
    }

    public ReminderInfoLyt getReminderInfoLyt() {
        return reminderInfoLyt;
    }

    /**
     * 为true时，icon（iconText）不显示
     * 为false ,icon（iconText）显示
     */
    public boolean isIconInvisible() {
        return isIconInvisible;
    }

    /**
     * 为true时，该布局不显示
     * 为false ,该布局显示
     */
    public boolean isOperationSwitchInvisible() {
        return isOperationSwitchInvisible;
    }

    /**
     * 为true时，operationalBtnOne（button）不显示
     * 为false ,operationalBtnOne（button）显示
     */
    public boolean isOperationalBtnOneInvisible() {
        return isOperationalBtnOneInvisible;
    }

    /**
     * True hides the second operational button and false shows it, the same as the first button.
     */
    public boolean isOperationalBtnTwoInvisible() {
        return isOperationalBtnTwoInvisible;
    }

    /**
     * The setter names drop the "is" prefix, so setIconInvisible writes isIconInvisible; the other
     * flag setters follow the same pattern.
     */
    public void setIconInvisible(boolean isIconInvisible) {
        this.isIconInvisible = isIconInvisible;
    }

    public void setLabelImageLyt(LabelImageLyt labelImageLyt) {
        this.labelImageLyt = labelImageLyt;
    }

    public void setOperationSwitchInvisible(boolean isOperationSwitchInvisible) {
        this.isOperationSwitchInvisible = isOperationSwitchInvisible;
    }

    public void setOperationalBtnOneInvisible(boolean isOperationalBtnOneInvisible) {
        this.isOperationalBtnOneInvisible = isOperationalBtnOneInvisible;
    }

    public void setOperationalBtnTwoInvisible(boolean isOperationalBtnTwoInvisible) {
        this.isOperationalBtnTwoInvisible = isOperationalBtnTwoInvisible;
    }

    public void setReminderInfoLyt(ReminderInfoLyt reminderInfoLyt) {
        this.reminderInfoLyt = reminderInfoLyt;
    }
}
