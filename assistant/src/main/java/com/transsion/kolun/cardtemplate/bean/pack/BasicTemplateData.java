/*
 * Generic wrapper that adds one content of type T to TemplateData. The setter stores the content
 * as given.
 */
package com.transsion.kolun.cardtemplate.bean.pack;

import com.transsion.kolun.cardtemplate.bean.base.Res;

/**
 * @Description:基础类打包数据, one content of type T
 */
public class BasicTemplateData<T> extends TemplateData {
    @Res
    private T cardContent;

    public T getCardContent() {
        return cardContent;
    }

    public void setCardContent(T cardContent) {
        this.cardContent = cardContent;
    }
}
