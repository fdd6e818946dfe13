/*
 * MainInfo variant that passes content and text color to MainInfo and adds nothing else.
 */
package com.transsion.kolun.cardtemplate.bean.content.basictext;

public class TextMainInfo extends MainInfo {
    public TextMainInfo() {
    }

    public TextMainInfo(String content, int textColor) {
        super(content, textColor);
    }
}
