/*
 * Extends the basic text card body with image data: a LabelImage for normal display, a second
 * LabelImage for night, and two int arrays of background gradient colours, one for normal display
 * and one for night. The text parts (MainInfo, PrimaryInfo, SecondaryInfo) and the card action go
 * to BasicTextContent through super. The shorter constructor sets only labelImage, so the night
 * image and both colour arrays stay null and readers of those getters must handle null.
 */
package com.transsion.kolun.cardtemplate.bean.content.image;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.base.Res;
import com.transsion.kolun.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.kolun.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_IMAGE_TEXT)
public class CardContentTypeImage extends BasicTextContent {
    @Res
    private LabelImage labelImage;
    @Res
    private LabelImage labelImageNight;
    /**
     * Both colour arrays are kept by reference as given. Nothing here checks their length or
     * checks that the normal and night arrays match.
     */
    private int[] backgroundGradientColors;
    private int[] backgroundGradientNightColors;
    public CardContentTypeImage() {
    }

    public CardContentTypeImage(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, LabelImage labelImage, CardAction cardAction) {
        super(mainInfo, primaryInfo, secondaryInfo, cardAction);
        this.labelImage = labelImage;
    }

    /**
     * In this constructor cardAction comes before the images, while in the shorter one it is the
     * last argument. Mixing up the two orders fails to compile rather than misplacing values.
     */
    public CardContentTypeImage(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, CardAction cardAction, LabelImage labelImage, LabelImage labelImageNight, int[] backgroundGradientColors, int[] backgroundGradientNightColors) {
        super(mainInfo, primaryInfo, secondaryInfo, cardAction);
        this.labelImage = labelImage;
        this.labelImageNight = labelImageNight;
        this.backgroundGradientColors = backgroundGradientColors;
        this.backgroundGradientNightColors = backgroundGradientNightColors;
    }

    public int[] getBackgroundGradientColors() {
        return backgroundGradientColors;
    }

    public int[] getBackgroundGradientNightColors() {
        return backgroundGradientNightColors;
    }

    public LabelImage getLabelImage() {
        return labelImage;
    }

    public LabelImage getLabelImageNight() {
        return labelImageNight;
    }

    public void setBackgroundGradientColors(int[] backgroundGradientColors) {
        this.backgroundGradientColors = backgroundGradientColors;
    }

    public void setBackgroundGradientNightColors(int[] backgroundGradientNightColors) {
        this.backgroundGradientNightColors = backgroundGradientNightColors;
    }

    public void setLabelImage(LabelImage labelImage) {
        this.labelImage = labelImage;
    }

    public void setLabelImageNight(LabelImage labelImageNight) {
        this.labelImageNight = labelImageNight;
    }
}
