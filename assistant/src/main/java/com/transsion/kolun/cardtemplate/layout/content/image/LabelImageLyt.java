/*
 * Holds the settings for a label image: a proportion value and three visibility flags, one each
 * for the image, an operational label and a function label. Fastjson writes them in the listed
 * order.
 */
package com.transsion.kolun.cardtemplate.layout.content.image;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"labelImageProportion", "isImageInvisible", "isOperationalLabelInvisible", "isFunctionLabelInvisible"})
public class LabelImageLyt {

    // This is the only int setting, and no constructor or setter checks its range.
    private int labelImageProportion;
    private boolean isImageInvisible;
    private boolean isOperationalLabelInvisible;
    private boolean isFunctionLabelInvisible;

    // Unlike the no-argument constructor, this one applies no default, so passing 0 stores 0.
    public LabelImageLyt(int labelImageProportion, boolean isImageInvisible, boolean isOperationalLabelInvisible, boolean isFunctionLabelInvisible) {
        this.labelImageProportion = labelImageProportion;
        this.isImageInvisible = isImageInvisible;
        this.isOperationalLabelInvisible = isOperationalLabelInvisible;
        this.isFunctionLabelInvisible = isFunctionLabelInvisible;
    }

    // The proportion defaults to 17 here, not 0. For example, new
    // LabelImageLyt().getLabelImageProportion() returns 17, while all three flag getters return
    // false.
    public LabelImageLyt() {
        labelImageProportion = 17;
    }

    public int getLabelImageProportion() {
        return labelImageProportion;
    }

    public boolean isFunctionLabelInvisible() {
        return isFunctionLabelInvisible;
    }

    public boolean isImageInvisible() {
        return isImageInvisible;
    }

    public boolean isOperationalLabelInvisible() {
        return isOperationalLabelInvisible;
    }

    public void setFunctionLabelInvisible(boolean functionLabelInvisible) {
        isFunctionLabelInvisible = functionLabelInvisible;
    }

    public void setImageInvisible(boolean imageInvisible) {
        isImageInvisible = imageInvisible;
    }

    // Overwrites the value, including the default 17, without any check.
    public void setLabelImageProportion(int labelImageProportion) {
        this.labelImageProportion = labelImageProportion;
    }

    public void setOperationalLabelInvisible(boolean operationalLabelInvisible) {
        isOperationalLabelInvisible = operationalLabelInvisible;
    }
}
