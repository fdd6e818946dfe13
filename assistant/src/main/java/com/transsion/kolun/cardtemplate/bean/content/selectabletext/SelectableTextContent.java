/*
 * Holds one piece of display text with a numeric content id and an optional click action, and
 * compares instances by value, so two instances are equal only when the id, the text and the
 * action all match.
 */
package com.transsion.kolun.cardtemplate.bean.content.selectabletext;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;

import java.util.Objects;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_SELECTABLE_TEXT)
public class SelectableTextContent {
    //内容id
    private long contentId;

    //所需要展示的字符串
    private String text;

    //点击事件
    private CardAction clickAction;

    public SelectableTextContent() {
    }

    public SelectableTextContent(long contentId, String text) {
        this.contentId = contentId;
        this.text = text;
    }

    /**
     * Leaves contentId at its default of 0, so an instance built here equals one built with an
     * explicit id only if that id is also 0.
     */
    public SelectableTextContent(String text, CardAction clickAction) {
        this.text = text;
        this.clickAction = clickAction;
    }

    public SelectableTextContent(long contentId, String text, CardAction clickAction) {
        this.contentId = contentId;
        this.text = text;
        this.clickAction = clickAction;
    }

    public CardAction getClickAction() {
        return clickAction;
    }

    public long getContentId() {
        return contentId;
    }

    public String getText() {
        return text;
    }

    public void setClickAction(CardAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Hashes the same three fields that equals compares, so equal instances always give the same
     * hash; a null text or action is accepted and hashed as null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(contentId, text, clickAction);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass never equals an instance of this
        // class, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        SelectableTextContent that = (SelectableTextContent) o;
        return contentId == that.contentId && Objects.equals(text, that.text) && Objects.equals(clickAction, that.clickAction);
    }
}
