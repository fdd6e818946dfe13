package com.transsion.kolun.cardtemplate.layout.base;

/**
 * 卡片内容布局: base of the content layouts. The id is the content id, set from the subclass's
 * {@code @CardTemplateId.ContentId} by {@code CardTemplateId.setPackId}.
 */
public abstract class CardContentLyt {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
