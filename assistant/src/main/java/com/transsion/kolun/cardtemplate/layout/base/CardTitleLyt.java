/*
 * fastjson bean holding four visibility flags for the title row: the whole title area, its icon,
 * its text, and the function icon. The whole-area flag is stored separately from the three part
 * flags, and nothing in this class links them or makes one override another. Each flag is read and
 * written on its own through getters and setters.
 */
package com.transsion.kolun.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * fastjson writes the keys in this listed order.
 */
@JSONType(orders = {"isTitleInvisible", "isTitleIconInvisible", "isTitleTextInvisible", "isFunctionIconInvisible"})
public class CardTitleLyt {
    /**
     * 标题区域是否隐藏
     */
    private boolean isTitleInvisible;
    /**
     * 标题区域icon是否隐藏
     */
    private boolean isTitleIconInvisible;
    /**
     * 标题区域的文本是否隐藏
     */
    private boolean isTitleTextInvisible;
    /**
     * 功能区icon是否隐藏
     */
    private boolean isFunctionIconInvisible;

    // Takes four booleans in the order area, title icon, title text, function icon; swapped
    // arguments still compile, so keep that order.
    public CardTitleLyt(boolean isTitleInvisible, boolean isTitleIconInvisible, boolean isTitleTextInvisible, boolean isFunctionIconInvisible) {
        this.isTitleInvisible = isTitleInvisible;
        this.isTitleIconInvisible = isTitleIconInvisible;
        this.isTitleTextInvisible = isTitleTextInvisible;
        this.isFunctionIconInvisible = isFunctionIconInvisible;
    }

    // All four flags start false.
    public CardTitleLyt() {
    }

    public boolean isFunctionIconInvisible() {
        return isFunctionIconInvisible;
    }

    public boolean isTitleIconInvisible() {
        return isTitleIconInvisible;
    }

    public boolean isTitleInvisible() {
        return isTitleInvisible;
    }

    public boolean isTitleTextInvisible() {
        return isTitleTextInvisible;
    }

    // Setter names drop the "is" prefix used by the fields and getters.
    public void setFunctionIconInvisible(boolean functionIconInvisible) {
        isFunctionIconInvisible = functionIconInvisible;
    }

    public void setTitleIconInvisible(boolean titleIconInvisible) {
        isTitleIconInvisible = titleIconInvisible;
    }

    public void setTitleInvisible(boolean titleInvisible) {
        isTitleInvisible = titleInvisible;
    }

    public void setTitleTextInvisible(boolean titleTextInvisible) {
        isTitleTextInvisible = titleTextInvisible;
    }
}
