/*
 * Pairs a pop-up menu string, marked Res, with a CardAction; both are stored and returned as
 * given.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片弹出菜单
 */
public class CardPopMenu {
    /**
     * 弹出框信息
     */
    @Res
    private String popMenu;

    /**
     * 跳转信息
     */
    private CardAction action;

    /**
     * Both fields start null with this constructor.
     */
    public CardPopMenu() {
    }

    public CardPopMenu(String popMenu, CardAction action) {
        this.popMenu = popMenu;
        this.action = action;
    }

    public CardAction getAction() {
        return action;
    }

    public String getPopMenu() {
        return popMenu;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }

    public void setPopMenu(String popMenu) {
        this.popMenu = popMenu;
    }
}
