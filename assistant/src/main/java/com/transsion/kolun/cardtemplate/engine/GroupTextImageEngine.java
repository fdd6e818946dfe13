/*
 * Renders and binds a grouped card made of an image-text block and an image grid. render inflates
 * the card layout, using the template source package's context when a package name is set. It
 * returns that view with a view model built on this engine, or null if the package is missing. Of
 * the three binding overloads, the first takes both data and layout from the pack. The other two
 * supply only one half and pass null for the grid's missing half.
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
import com.transsion.kolun.cardtemplate.bean.pack.TextImageGridTemplateData;
import com.transsion.kolun.cardtemplate.engine.template.viewmodel.GroupTextImageViewModel;
import com.transsion.kolun.cardtemplate.engine.view.imagegrid.ImageGridViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.imagetext.ImageTextViewGroup;
import com.transsion.kolun.cardtemplate.layout.pack.TextImageGridTemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;
import com.transsion.kolun.cardtemplate.transport.pack.TextImageGridTemplatePack;

public class GroupTextImageEngine extends RenderEngine {

    private static final String TAG = "GroupTextImageEngine";

    @Override
    public RenderEngine.EngineModel render(Context context, String packName, Pack pack) {
        // Uses the caller's context, before any swap to the package context.
        setDefaultPixelDimensions(context);
        String pkgName = ((TextImageGridTemplatePack) pack).getTemplateSourceInApk().getPackageName();
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                context = context.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE);
            }
            LayoutInflater inflater = LayoutInflater.from(context);

            View renderView = inflater.inflate(getCardLayoutId(context, packName),null,false);
            return new EngineModel<>(new GroupTextImageViewModel(this), renderView);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and the method then falls through to return null.
            Log.d(TAG, pkgName + " not find " + e);
        }
        return null;
    }

    @Override
    public void onDisplayConfigUpdate(View renderView, int templateId) {
        super.onDisplayConfigUpdate(renderView,templateId);
        // No per-content adjustment follows, unlike the icon grid pass in the image-icon engine.
        DisplayAdaptConfigHelper.adaptDisplayConfig(renderView.getContext(), renderView, true);
    }

    @SuppressLint("WrongConstant")
    public void onBindTemplateViews(View renderView, TextImageGridTemplatePack pack) {
        // Both casts throw ClassCastException if the pack does not carry text-image grid data and
        // layout.
        TextImageGridTemplateData data = (TextImageGridTemplateData) pack.getData();
        TextImageGridTemplateLyt layout = (TextImageGridTemplateLyt) pack.getLayout();
        SpecialState specialState = pack.getSpecialState();
        int headerViewHeight = pack.getViewHeight();
        onBindCommon(renderView, data, layout, specialState, headerViewHeight);
        // The image-text block is bound inside the view with id sdk_koluncard_image_text_rl, while
        // the image grid is built over the whole card view.
        new ImageTextViewGroup(renderView.findViewById(R.id.sdk_koluncard_image_text_rl)).onBindViews(data.getCardContent(), layout.getCardContentLyt());
        new ImageGridViewGroup(renderView).onBindViews(data.getCardContentTwo(), layout.getCardContentTwoLyt());
    }

    public void onBindTemplateViews(View renderView, TextImageGridTemplateData data, SpecialState specialState, int headerViewHeight) {
        onBindCommon(renderView, data, specialState, headerViewHeight);
        new ImageTextViewGroup(renderView.findViewById(R.id.sdk_koluncard_image_text_rl)).onBindViews(data.getCardContent());
        // The grid gets null for its layout argument, while the image-text block uses its
        // one-argument data overload.
        new ImageGridViewGroup(renderView).onBindViews(data.getCardContentTwo(), null);
    }

    public void onBindTemplateViews(View renderView, TextImageGridTemplateLyt layout, SpecialState specialState, int headerViewHeight) {
        onBindCommon(renderView, layout, specialState, headerViewHeight);
        new ImageTextViewGroup(renderView.findViewById(R.id.sdk_koluncard_image_text_rl)).onBindViews(layout.getCardContentLyt());
        // This mirrors the data-only case: the grid gets null data and only its layout.
        new ImageGridViewGroup(renderView).onBindViews(null, layout.getCardContentTwoLyt());
    }

}
