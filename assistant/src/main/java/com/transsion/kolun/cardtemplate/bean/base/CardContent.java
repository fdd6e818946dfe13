/*
 * Abstract base for card content, giving each subclass an int id and an optional CardAction for
 * taps on the content. It declares no abstract methods.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片内容
 * <p>
 * 卡片内容的顶层结构体，具体样式结构由子类别实现
 */
@CardLevel(3)
public abstract class CardContent {
    /**
     * 卡片内容 id
     */
    private int id;

    /**
     * 内容跳转链接
     */
    private CardAction contentAction;

    public CardContent() {
    }

    /**
     * id is not set here and stays 0 until setId is called.
     */
    public CardContent(CardAction contentAction) {
        this.contentAction = contentAction;
    }

    public CardAction getContentAction() {
        return contentAction;
    }

    public int getId() {
        return id;
    }

    public void setContentAction(CardAction contentAction) {
        this.contentAction = contentAction;
    }

    public void setId(int id) {
        this.id = id;
    }
}
