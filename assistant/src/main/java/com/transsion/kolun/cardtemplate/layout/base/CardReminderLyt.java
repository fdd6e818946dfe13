/*
 * fastjson bean for the reminder area's layout. It holds a hide flag, a maximum line count and a
 * text alignment value, stored without checks.
 */
package com.transsion.kolun.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * fastjson writes the keys in this listed order.
 */
@JSONType(orders = {"invisible", "lines", "textAlignment"})
public class CardReminderLyt {

    /**
     * 整体是否隐藏。默认为FALSE， 表示可见。
     */
    private boolean invisible;
    /**
     * 文本最大行数。
     */
    private int lines;
    /**
     * 文本对齐方式
     */
    private int textAlignment;


    // Sets only the hide flag; lines and textAlignment stay 0.
    public CardReminderLyt(boolean invisible) {
        this.invisible = invisible;
    }


    public CardReminderLyt() {
    }

    public int getLines() {
        return lines;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public boolean isInvisible() {
        return invisible;
    }


    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }
}
