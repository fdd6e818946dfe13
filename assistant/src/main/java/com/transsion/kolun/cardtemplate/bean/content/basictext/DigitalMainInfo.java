/*
 * MainInfo variant for a numeric value that also stores a unit through the inherited setUnit.
 */
package com.transsion.kolun.cardtemplate.bean.content.basictext;

public class DigitalMainInfo extends MainInfo {
    public DigitalMainInfo() {
    }

    public DigitalMainInfo(String content, int textColor,String unit) {
        super(content, textColor);
        setUnit(unit);
    }
}
