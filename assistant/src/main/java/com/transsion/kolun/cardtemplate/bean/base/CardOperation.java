/*
 * Pairs a list of button titles with a list of actions for a card's operation buttons; the class
 * is marked CardLevel(5).
 */
package com.transsion.kolun.cardtemplate.bean.base;

import java.util.List;

/**
 * 卡片操作类
 * <p>
 * 可以进行一些具体的操作，比如提醒中的操作包括跳过、延迟5分钟等。
 * 不同的操作由 actions 中的 CardAction 具体存储
 */
@CardLevel(5)
public class CardOperation {
    /**
     * Marked as a Res collection; nothing in this class checks that buttonTitles and actions have
     * the same size or are non-null.
     */
    @Res(isCollection = true)
    private List<String> buttonTitles;

    /**
     * 各按钮对应的跳转动作
     */
    private List<CardAction> actions;

    /**
     * Both lists are stored by reference, so later changes to the caller's lists show through the
     * getters.
     */
    public CardOperation(List<String> buttonTitles, List<CardAction> actions) {
        this.buttonTitles = buttonTitles;
        this.actions = actions;
    }

    public CardOperation() {
    }

    public List<CardAction> getActions() {
        return actions;
    }

    public List<String> getButtonTitles() {
        return buttonTitles;
    }

    public void setActions(List<CardAction> actions) {
        this.actions = actions;
    }

    public void setButtonTitles(List<String> buttonTitles) {
        this.buttonTitles = buttonTitles;
    }
}
