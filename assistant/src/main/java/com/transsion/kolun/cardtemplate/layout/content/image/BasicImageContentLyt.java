/*
 * Extends the text-only layout with a label image and two image flags, under the image-text
 * content id. It therefore carries main, primary and secondary text blocks plus image settings.
 * The getters and setters for the text blocks are inherited from BasicTextContentLyt.
 */
package com.transsion.kolun.cardtemplate.layout.content.image;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_IMAGE_TEXT)
public class BasicImageContentLyt extends BasicTextContentLyt {

    /**
     * Held by reference and null after the no-argument constructor, so getLabelImageLyt can return
     * null.
     */
    private LabelImageLyt labelImageLyt;

    /**
     * isCircleImage and isBackgroundImage are independent flags; nothing here stops both from
     * being true at once.
     */
    private boolean isCircleImage;
    private boolean isBackgroundImage;

    // isBackgroundImage is stored here; it can also be changed later with setBackgroundImage
    public BasicImageContentLyt(MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt, SecondaryInfoLyt secondaryInfoLyt, LabelImageLyt labelImageLyt, boolean isCircleImage, boolean isBackgroundImage) {
        // The three text parts go to BasicTextContentLyt, which stores them; the label image
        // and the two flags are kept here.
        super(mainInfoLyt, primaryInfoLyt, secondaryInfoLyt);
        this.labelImageLyt = labelImageLyt;
        this.isCircleImage = isCircleImage;
        this.isBackgroundImage = isBackgroundImage;
    }

    /**
     * Implicitly calls BasicTextContentLyt(), so the three text blocks and the label image all
     * start null and both flags start false.
     */
    public BasicImageContentLyt() {

    }

    public LabelImageLyt getLabelImageLyt() {
        return labelImageLyt;
    }

    public boolean isBackgroundImage() {
        return isBackgroundImage;
    }

    public boolean isCircleImage() {
        return isCircleImage;
    }

    public void setBackgroundImage(boolean backgroundImage) {
        isBackgroundImage = backgroundImage;
    }

    public void setCircleImage(boolean circleImage) {
        isCircleImage = circleImage;
    }

    public void setLabelImageLyt(LabelImageLyt labelImageLyt) {
        this.labelImageLyt = labelImageLyt;
    }
}
