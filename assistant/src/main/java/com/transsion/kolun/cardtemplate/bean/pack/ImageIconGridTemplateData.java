/*
 * Adds a single ImageGrid as the main content and a list of IconGrid items as the second content
 * to the shared card parts of TemplateData; no constructor sets them, so both start null.
 */
package com.transsion.kolun.cardtemplate.bean.pack;

import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.icongrid.IconGrid;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.ImageGrid;

import java.util.List;

/**
 * @Description:图片宫格和图标宫格打包数据
 */
public class ImageIconGridTemplateData extends TemplateData {

    @Res
    private ImageGrid cardContent;

    /**
     * Unlike the single cardContent, this field is a list and is flagged with isCollection.
     */
    @Res(isCollection = true)
    private List<IconGrid> cardContentTwo;

    public ImageGrid getCardContent() {
        return cardContent;
    }

    public List<IconGrid> getCardContentTwo() {
        return cardContentTwo;
    }

    public void setCardContent(ImageGrid cardContent) {
        this.cardContent = cardContent;
    }

    public void setCardContentTwo(List<IconGrid> cardContentTwo) {
        this.cardContentTwo = cardContentTwo;
    }
}
