/*
 * Binds the descriptive part of an image-grid card, a main info block and a primary info block,
 * from content and layout objects. After a layout is bound, both blocks are positioned through
 * TemplateUtils. Placement depends on whether the main info is digital and whether the primary
 * info keeps its default order. The combined bind applies layout before content.
 */
package com.transsion.kolun.cardtemplate.engine.view.imagegrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.kolun.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.kolun.cardtemplate.engine.template.TemplateUtils;
import com.transsion.kolun.cardtemplate.engine.view.basictext.MainInfoViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.basictext.PrimaryInfoViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.CardImageGridLyt;

public class ImageGridDescViews {

    public MainInfoViewGroup mMainInfoViewGroup;
    public PrimaryInfoViewGroup mPrimaryInfoViewGroup;

    public ImageGridDescViews(View parent) {
        mMainInfoViewGroup = new MainInfoViewGroup(parent);
        mPrimaryInfoViewGroup = new PrimaryInfoViewGroup(parent);
    }

    /**
     * Positioning needs both layouts; if either is missing, the blocks keep their current
     * placement. For digital main info the digital layout is placed, otherwise the text view, and
     * both calls pass false as the last argument.
     */
    private void configureViewPosition(MainInfoLyt mainInfoLyt,
                                       PrimaryInfoLyt primaryInfoLyt) {
        if (null == mainInfoLyt || null == primaryInfoLyt) {
            return;
        }
        if (mainInfoLyt.isDigitalType()) {
            TemplateUtils.setMainInfoPosition(mMainInfoViewGroup.getDigitalMainInfoLayout(), primaryInfoLyt.isDefaultOrder(), mainInfoLyt.isDigitalType(), false);
        } else {
            TemplateUtils.setMainInfoPosition(mMainInfoViewGroup.getTextMainInfoTextView(), primaryInfoLyt.isDefaultOrder(), mainInfoLyt.isDigitalType(), false);
        }
        TemplateUtils.setPrimaryInfoPosition(mPrimaryInfoViewGroup.getPrimaryInfoLayout(), primaryInfoLyt.isDefaultOrder(), mainInfoLyt.isDigitalType(), false);
    }

    public void onBindViews(CardContentTypeImageGrid data, CardImageGridLyt lyt) {
        // Layout first, so visibility and placement are set before the texts are filled.
        onBindViews(lyt);
        onBindViews(data);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid data) {
        if (data == null) {
            return;
        }
        mMainInfoViewGroup.onBindViews(data.getMainInfo());
        mPrimaryInfoViewGroup.onBindViews(data.getPrimaryInfo());
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardImageGridLyt lyt) {
        if (lyt == null) {
            return;
        }
        mMainInfoViewGroup.onBindViews(lyt.getMainInfoLyt());
        mPrimaryInfoViewGroup.onBindViews(lyt.getPrimaryInfoLyt());
        // Runs after both blocks are bound, so placement uses the same layout objects that were
        // just applied.
        configureViewPosition(lyt.getMainInfoLyt(), lyt.getPrimaryInfoLyt());
    }

}
