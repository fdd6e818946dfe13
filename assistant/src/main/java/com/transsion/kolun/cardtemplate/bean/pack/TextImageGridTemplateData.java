/*
 * Adds a CardContentTypeImage as the main content and a list of ImageGrid items as the second
 * content to the shared card parts of TemplateData; both start null until their setters are
 * called.
 */
package com.transsion.kolun.cardtemplate.bean.pack;

import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.ImageGrid;

import java.util.List;

/**
 * @Description:图片文本和宫格打包数据
 */
public class TextImageGridTemplateData extends TemplateData {
    @Res
    private CardContentTypeImage cardContent;

    /**
     * Here the image grids form the second, list-valued content, whereas ImageIconGridTemplateData
     * uses a single ImageGrid as its main content.
     */
    @Res(isCollection = true)
    private List<ImageGrid> cardContentTwo;

    public CardContentTypeImage getCardContent() {
        return cardContent;
    }

    public List<ImageGrid> getCardContentTwo() {
        return cardContentTwo;
    }

    public void setCardContent(CardContentTypeImage cardContent) {
        this.cardContent = cardContent;
    }

    public void setCardContentTwo(List<ImageGrid> cardContentTwo) {
        this.cardContentTwo = cardContentTwo;
    }


}
