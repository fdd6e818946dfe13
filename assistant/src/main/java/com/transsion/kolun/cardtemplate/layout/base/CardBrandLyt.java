/*
 * Plain fastjson bean for the brand area's layout. It holds a hide flag, a maximum line count and
 * a text alignment value, read and written through getters and setters with no checks.
 */
package com.transsion.kolun.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * fastjson writes the keys in this listed order.
 */
@JSONType(orders = {"invisible", "lines", "textAlignment"})
public class CardBrandLyt {
    /**
     * 整体的是否隐藏。
     */
    private boolean invisible;
    /**
     * 文本的最大行数
     */
    private int lines;
    /**
     * 文本对齐方式
     */
    private int textAlignment;


    // Sets only the hide flag; lines and textAlignment stay 0.
    public CardBrandLyt(boolean invisible) {
        this.invisible = invisible;
    }


    public CardBrandLyt() {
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
