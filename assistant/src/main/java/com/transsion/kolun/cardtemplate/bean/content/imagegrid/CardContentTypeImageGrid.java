/*
 * Holds the body of a card that shows a grid of images: a MainInfo and a PrimaryInfo heading plus
 * a list of ImageGrid cells, while the card-level action goes to CardContent. Each cell carries
 * its own LabelImage, text and action. It follows the same layout as CardContentTypeIconGrid, but
 * adds MainInfo and uses image cells in place of icon cells.
 */
package com.transsion.kolun.cardtemplate.bean.content.imagegrid;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardContent;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.PrimaryInfo;

import java.util.List;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_IMAGE_GRID)
public class CardContentTypeImageGrid extends CardContent {
    @Res
    private MainInfo mainInfo;
    @Res
    private PrimaryInfo primaryInfo;

    /**
     * Marked as a collection, unlike the two single-object fields. The list reference is stored
     * and returned as is, so callers share it.
     */
    @Res(isCollection = true)
    private List<ImageGrid> imageGrids;

    public CardContentTypeImageGrid(MainInfo mainInfo, PrimaryInfo primaryInfo, List<ImageGrid> imageGrids, CardAction cardAction) {
        super(cardAction);
        this.mainInfo = mainInfo;
        this.primaryInfo = primaryInfo;
        this.imageGrids = imageGrids;
    }

    public CardContentTypeImageGrid() {
    }

    public List<ImageGrid> getImageGrids() {
        return imageGrids;
    }

    public MainInfo getMainInfo() {
        return mainInfo;
    }

    public PrimaryInfo getPrimaryInfo() {
        return primaryInfo;
    }

    public void setImageGrids(List<ImageGrid> imageGrids) {
        this.imageGrids = imageGrids;
    }

    public void setMainInfo(MainInfo mainInfo) {
        this.mainInfo = mainInfo;
    }

    public void setPrimaryInfo(PrimaryInfo primaryInfo) {
        this.primaryInfo = primaryInfo;
    }
}
