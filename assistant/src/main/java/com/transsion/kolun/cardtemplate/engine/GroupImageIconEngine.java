/*
 * Renders and binds a grouped card that shows one image grid alongside an icon grid. render
 * inflates the card layout, using the template source package's context when a package name is
 * given. It returns that view with a view model built on this engine, or null when the package
 * cannot be found. The three onBindTemplateViews overloads bind data and layout together, data
 * only, or layout only. Each binds the shared parts through the base class first, then the single
 * image grid inside its own container, then the icon grid over the whole card.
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
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.kolun.cardtemplate.bean.pack.ImageIconGridTemplateData;
import com.transsion.kolun.cardtemplate.engine.template.viewmodel.GroupImageIconViewModel;
import com.transsion.kolun.cardtemplate.engine.view.icongrid.IconGridViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.imagegrid.ImageGridViewGroupOne;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.ImageGridLyt;
import com.transsion.kolun.cardtemplate.layout.pack.ImageIconGridTemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.kolun.cardtemplate.transport.pack.ImageIconGridTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

import java.util.Collections;
import java.util.List;

public class GroupImageIconEngine extends RenderEngine {

    private static final String TAG =  "GroupImageIconEngine";

    @Override
    public RenderEngine.EngineModel render(Context context, String packName, Pack pack) {
        // Set from the caller's context, before that context may be replaced by the package
        // context below.
        setDefaultPixelDimensions(context);
        // The cast throws ClassCastException for any pack that is not an image-icon grid pack.
        String pkgName =((ImageIconGridTemplatePack)pack).getTemplateSourceInApk().getPackageName();
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                context = context.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View renderView = inflater.inflate(getCardLayoutId(context, packName), null, false);
            return new EngineModel<>(new GroupImageIconViewModel(this), renderView);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and execution falls through to the null return after the
            // try block.
            Log.d(TAG, pkgName + " not find " + e);
        }
        return null;
    }

    @Override
    public void onDisplayConfigUpdate(View renderView, int templateId) {
        super.onDisplayConfigUpdate(renderView,templateId);
        DisplayAdaptConfigHelper.adaptDisplayConfig(renderView.getContext(), renderView, true);

        // let the icon grid adapt to the display feature
        IconGridViewGroup iconGridViewGroup = new IconGridViewGroup(renderView);
        iconGridViewGroup.adaptDisplayFeature();
    }

    @SuppressLint("WrongConstant")
    public void onBindTemplateViews(View renderView, ImageIconGridTemplatePack pack) {
        ImageIconGridTemplateData data = (ImageIconGridTemplateData) pack.getData();
        ImageIconGridTemplateLyt layout = (ImageIconGridTemplateLyt) pack.getLayout();
        SpecialState specialState = pack.getSpecialState();
        int headerViewHeight = pack.getViewHeight();
        onBindCommon(renderView, data, layout, specialState, headerViewHeight);
        // The image grid group takes lists, so the single content and its layout are each wrapped
        // in an immutable one-element list.
        List<ImageGrid> imageGrids = Collections.singletonList(data.getCardContent());
        List<ImageGridLyt> imageGridLayout = Collections.singletonList(layout.getCardContentLyt());
        // The image grid is bound inside the view with id image_grid_view_in_group, while the icon
        // grid below is built over the whole card.
        new ImageGridViewGroupOne(renderView.findViewById(R.id.image_grid_view_in_group)).onBindViews(imageGrids, imageGridLayout);
        new IconGridViewGroup(renderView).onBindViews(data.getCardContentTwo(), layout.getCardContentTwoLyt());
    }

    public void onBindTemplateViews(View renderView, ImageIconGridTemplateData cardData, SpecialState specialState, int headerViewHeight) {
        onBindCommon(renderView, cardData, specialState, headerViewHeight);
        List<ImageGrid> imageGrids = Collections.singletonList(cardData.getCardContent());
        // Data-only binding calls both groups' Contents-named methods and passes no layout.
        new ImageGridViewGroupOne(renderView.findViewById(R.id.image_grid_view_in_group)).onBindViewsContents(imageGrids);
        new IconGridViewGroup(renderView).onBindViewsContents(cardData.getCardContentTwo());
    }

    public void onBindTemplateViews(View renderView, ImageIconGridTemplateLyt layout, SpecialState specialState, int headerViewHeight) {
        onBindCommon(renderView, layout, specialState, headerViewHeight);
        List<ImageGridLyt> imageGridLayout = Collections.singletonList(layout.getCardContentLyt());
        // Layout-only binding mirrors the data-only case, using the groups' Layouts-named methods
        // with the same one-element wrapping.
        new ImageGridViewGroupOne(renderView.findViewById(R.id.image_grid_view_in_group)).onBindViewsLayouts(imageGridLayout);
        new IconGridViewGroup(renderView).onBindViewsLayouts(layout.getCardContentTwoLyt());
    }

}
