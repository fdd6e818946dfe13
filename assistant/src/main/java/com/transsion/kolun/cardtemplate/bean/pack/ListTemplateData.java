/*
 * Adds a generic list of content items and a string for the empty state to the shared card parts
 * of TemplateData; both fields start null because no constructor sets them.
 */
package com.transsion.kolun.cardtemplate.bean.pack;

import com.transsion.kolun.cardtemplate.bean.base.Res;

import java.util.List;

/**
 * @Description:列表类打包数据
 */
public class ListTemplateData<T> extends TemplateData {
    /**
     * T has no bound, so the list may hold any element type the caller chooses.
     */
    @Res(isCollection = true)
    private List<T> cardContent;//泛型

    //空内容状态说明
    @Res
    private String emptyCardContent;

    public List<T> getCardContent() {
        return cardContent;
    }

    public String getEmptyCardContent() {
        return emptyCardContent;
    }

    public void setCardContent(List<T> cardContent) {
        this.cardContent = cardContent;
    }

    public void setEmptyCardContent(String emptyCardContent) {
        this.emptyCardContent = emptyCardContent;
    }
}
