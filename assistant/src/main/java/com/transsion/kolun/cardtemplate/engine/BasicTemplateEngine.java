/*
 * Builds and fills the view for a basic card template, whose shared parts are bound by the base
 * class and whose content area holds one of six content kinds chosen by a numeric content id.
 * render inflates the card layout, using the template source package's context when a package name
 * is given. It pairs that view with a view model built from this engine and the content id. The
 * three onBindBasicTemplate overloads bind data only, layout only, or both. Each binds the shared
 * parts, then casts the content to the class matching the id and hands it to a view group built
 * over the content area. onDisplayConfigUpdate reapplies display adaptation to a view that is
 * already rendered.
 */
package com.transsion.kolun.cardtemplate.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.kolun.cardtemplate.bean.content.icongrid.CardContentTypeIconGrid;
import com.transsion.kolun.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.kolun.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.kolun.cardtemplate.bean.content.textgrid.CardContentTypeTextGrid;
import com.transsion.kolun.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.kolun.cardtemplate.engine.template.viewmodel.BasicTemplateViewModel;
import com.transsion.kolun.cardtemplate.engine.view.basictext.BasicTextViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.icongrid.IconGridViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.imagegrid.ImageGridViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.imagetext.ImageTextViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.mixtype.MixTypeViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.textgrid.TextGridViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.icongrid.CardIconGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.mix.BasicMixContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.textgrid.CardTextGridLyt;
import com.transsion.kolun.cardtemplate.layout.pack.BasicTemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.kolun.cardtemplate.transport.pack.BasicTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

/**
 * the render engine of basic template pack
 */
public class BasicTemplateEngine extends RenderEngine {

    private static final String TAG = "BasicTemplateEngine";

    @Override
    public void onDisplayConfigUpdate(View renderView, int templateId) {
        super.onDisplayConfigUpdate(renderView, templateId);
        DisplayAdaptConfigHelper.adaptDisplayConfig(renderView.getContext(), renderView, true);
        // let the icon grid adapt to the display feature
        if (templateId == CardTemplateId.CONTENT_ID_ICON_GRID) {
            // Only the icon grid template gets this extra step. The view group is built fresh over
            // the existing content area, so it works on the views already inflated rather than on
            // an instance kept from an earlier bind.
            View contentArea = renderView.findViewById(R.id.sdk_koluncard_content_area);
            IconGridViewGroup iconGridViewGroup = new IconGridViewGroup(contentArea);
            iconGridViewGroup.adaptDisplayFeature();
        }
    }

    @Override
    public RenderEngine.EngineModel render(Context context, String packName, Pack pack) {
        // Runs before the context may be swapped below, so it always uses the caller's context,
        // not the template package's context.
        setDefaultPixelDimensions(context);
        // The cast throws ClassCastException if this engine is handed any other pack type, so only
        // basic template packs may be routed here.
        BasicTemplatePack basicTemplatePack = (BasicTemplatePack) pack;
        String pkgName = basicTemplatePack.getTemplateSourceInApk().getPackageName();
        try {
            int templateId = basicTemplatePack.getContentId();
            // A null or empty package name keeps the caller's context, so the layout resolves from
            // the host's own resources. Otherwise a context for the named package is created with
            // its code included, so that package's layout resources and any view classes they use
            // can be inflated. createPackageContext throws NameNotFoundException when the package
            // is not installed.
            if (!TextUtils.isEmpty(pkgName)) {
                context = context.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent and not attached, so the root's XML layout parameters are
            // not applied; the caller adds the view to a container later.
            View renderView = inflater.inflate(getCardLayoutId(context, packName), null,false);
            return new EngineModel<>(new BasicTemplateViewModel(this, templateId), renderView);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and the caller gets null instead of a model and
            // must handle that.
            Log.d(TAG, pkgName + " not find " + e);
            return null;
        }
    }

    /**
     * Binds only card data. The shared parts are bound first, then contentID decides which content
     * class cardData.getCardContent() is cast to, and a mismatch between the id and the actual
     * content object throws ClassCastException. An unknown id is logged and leaves the content
     * area unbound, while the shared parts stay bound.
     */
    public void onBindBasicTemplate(View renderView, int contentID, BasicTemplateData cardData, SpecialState specialState, int headerViewHeight) {
        onBindCommon(renderView, cardData, specialState, headerViewHeight);
        View contentRoot = renderView.findViewById(R.id.sdk_koluncard_content_area);
        switch (contentID) {
            case CardTemplateId.CONTENT_ID_TEXT:
                BasicTextContent textContentData = (BasicTextContent) cardData.getCardContent();
                // The -1 argument is passed through unchanged, the same as in the combined
                // overload.
                new BasicTextViewGroup(contentRoot).onBindViews(textContentData, -1);
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                CardContentTypeImage imageContent = (CardContentTypeImage) cardData.getCardContent();
                // Unlike the other content kinds, the image-text group is built over the whole
                // card view rather than the content area, so anything it does with the view tree
                // spans the full card.
                new ImageTextViewGroup(renderView).onBindViews(imageContent);
                break;
            case CardTemplateId.CONTENT_ID_MIX:
                CardContentTypeMix mixContent = (CardContentTypeMix) cardData.getCardContent();
                new MixTypeViewGroup(contentRoot).onBindViews(mixContent);
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_GRID:
                CardContentTypeImageGrid imageGridContent = (CardContentTypeImageGrid) cardData.getCardContent();
                new ImageGridViewGroup(contentRoot).onBindViews(imageGridContent);
                break;
            case CardTemplateId.CONTENT_ID_ICON_GRID:
                CardContentTypeIconGrid iconGridContent = (CardContentTypeIconGrid) cardData.getCardContent();
                new IconGridViewGroup(contentRoot).onBindViews(iconGridContent);
                break;
            case CardTemplateId.CONTENT_ID_TEXT_GRID:
                CardContentTypeTextGrid textGridContent = (CardContentTypeTextGrid) cardData.getCardContent();
                new TextGridViewGroup(contentRoot).onBindViews(textGridContent);
                break;
            default:
                Log.d(TAG, "no templateId matched");
                break;
        }
    }

    /**
     * Layout-only counterpart of the data overload, with the same id-to-class mapping and the same
     * fallback, but it casts layout.getCardContentLyt() and binds no content data. Here the
     * content area is looked up before the shared bind, the reverse of the other two overloads.
     */
    public void onBindBasicTemplate(View renderView, int contentID, BasicTemplateLyt layout, SpecialState specialState, int headerViewHeight) {
        View contentRoot = renderView.findViewById(R.id.sdk_koluncard_content_area);
        onBindCommon(renderView, layout, specialState, headerViewHeight);
        switch (contentID) {
            case CardTemplateId.CONTENT_ID_TEXT:
                BasicTextContentLyt textContentLayout = (BasicTextContentLyt) (layout.getCardContentLyt());
                new BasicTextViewGroup(contentRoot).onBindViews(textContentLayout);
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                BasicImageContentLyt imageLayout = (BasicImageContentLyt) (layout.getCardContentLyt());
                new ImageTextViewGroup(renderView).onBindViews(imageLayout);
                break;
            case CardTemplateId.CONTENT_ID_MIX:
                BasicMixContentLyt mixLayout = (BasicMixContentLyt) (layout.getCardContentLyt());
                new MixTypeViewGroup(contentRoot).onBindViews(mixLayout);
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_GRID:
                CardImageGridLyt imageGridLayout = (CardImageGridLyt) (layout.getCardContentLyt());
                new ImageGridViewGroup(contentRoot).onBindViews(imageGridLayout);
                break;
            case CardTemplateId.CONTENT_ID_ICON_GRID:
                CardIconGridLyt iconGridLayout = (CardIconGridLyt) (layout.getCardContentLyt());
                // The icon grid group uses a separately named method for layout-only binding,
                // while the other groups overload onBindViews.
                new IconGridViewGroup(contentRoot).onBindViewsLayouts(iconGridLayout);
                break;
            case CardTemplateId.CONTENT_ID_TEXT_GRID:
                CardTextGridLyt textGridLayout = (CardTextGridLyt) (layout.getCardContentLyt());
                new TextGridViewGroup(contentRoot).onBindViews(textGridLayout);
                break;
            default:
                Log.d(TAG, "no templateId matched");
                break;
        }
    }

    /**
     * Binds data and layout together from the pack. The data and layout objects must both be of
     * the content class implied by templateId.
     */
    @SuppressLint("WrongConstant")
    public void onBindBasicTemplate(View renderView, int templateId, BasicTemplatePack pack) {
        // Data and layout are taken from the pack and cast to the basic template types. A pack
        // carrying other types throws ClassCastException here, before any view is touched.
        BasicTemplateData cardData = (BasicTemplateData) pack.getData();
        BasicTemplateLyt layout = (BasicTemplateLyt) pack.getLayout();
        SpecialState specialState = pack.getSpecialState();
        int headerViewHeight = pack.getViewHeight();
        // The shared parts get data and layout in one call. Each branch below then pairs a content
        // object with its layout, both cast according to templateId.
        onBindCommon(renderView, cardData, layout, specialState, headerViewHeight);
        View contentRoot = renderView.findViewById(R.id.sdk_koluncard_content_area);
        switch (templateId) {
            case CardTemplateId.CONTENT_ID_TEXT:
                BasicTextContent textContentData = (BasicTextContent) cardData.getCardContent();
                BasicTextContentLyt textContentLayout = (BasicTextContentLyt) (layout.getCardContentLyt());
                new BasicTextViewGroup(contentRoot).onBindViews(textContentData, textContentLayout, -1);
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                CardContentTypeImage imageContent = (CardContentTypeImage) cardData.getCardContent();
                BasicImageContentLyt imageLayout = (BasicImageContentLyt) (layout.getCardContentLyt());
                new ImageTextViewGroup(renderView).onBindViews(imageContent, imageLayout);
                break;
            case CardTemplateId.CONTENT_ID_MIX:
                CardContentTypeMix mixContent = (CardContentTypeMix) cardData.getCardContent();
                BasicMixContentLyt mixLayout = (BasicMixContentLyt) (layout.getCardContentLyt());
                new MixTypeViewGroup(contentRoot).onBindViews(mixContent, mixLayout);
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_GRID:
                CardContentTypeImageGrid imageGridContent = (CardContentTypeImageGrid) cardData.getCardContent();
                CardImageGridLyt imageGridLayout = (CardImageGridLyt) (layout.getCardContentLyt());
                new ImageGridViewGroup(contentRoot).onBindViews(imageGridContent, imageGridLayout);
                break;
            case CardTemplateId.CONTENT_ID_ICON_GRID:
                CardContentTypeIconGrid iconGridContent = (CardContentTypeIconGrid) cardData.getCardContent();
                CardIconGridLyt iconGridLayout = (CardIconGridLyt) (layout.getCardContentLyt());
                new IconGridViewGroup(contentRoot).onBindViews(iconGridContent, iconGridLayout);
                break;
            case CardTemplateId.CONTENT_ID_TEXT_GRID:
                CardContentTypeTextGrid textGridContent = (CardContentTypeTextGrid) cardData.getCardContent();
                CardTextGridLyt textGridLayout = (CardTextGridLyt) (layout.getCardContentLyt());
                new TextGridViewGroup(contentRoot).onBindViews(textGridContent, textGridLayout);
                break;
            default:
                // An unmatched id is only logged, and the shared parts bound above stay in place.
                Log.d(TAG, "no templateId matched");
                break;
        }
    }

}
