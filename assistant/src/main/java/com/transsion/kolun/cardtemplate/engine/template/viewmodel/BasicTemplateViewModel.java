/*
 * Routes each update callback of a basic template card to one BasicTemplateEngine, passing along
 * the content id given at construction. Each generic argument is cast to its basic-template type,
 * so a pack, layout or data object of another template kind throws ClassCastException.
 */
package com.transsion.kolun.cardtemplate.engine.template.viewmodel;

import android.view.View;

import com.transsion.kolun.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.engine.BasicTemplateEngine;
import com.transsion.kolun.cardtemplate.layout.pack.BasicTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.transport.pack.BasicTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

public class BasicTemplateViewModel extends CommonViewModel {
    private final BasicTemplateEngine mEngine;
    /**
     * Set only in the constructor and passed unchanged on every call.
     */
    private int mContentId;
    public BasicTemplateViewModel(BasicTemplateEngine mEngine, int mContentId) {
        super();
        this.mEngine = mEngine;
        this.mContentId = mContentId;
    }

    @Override
    public void onPackUpdate(Pack pack, View resultView) {
        mEngine.onBindBasicTemplate(resultView, mContentId, (BasicTemplatePack) pack);
    }

    @Override
    public void onLayoutUpdate(TemplateLyt lyt, View resultView, SpecialState state, int position) {
        mEngine.onBindBasicTemplate(resultView, mContentId, (BasicTemplateLyt) lyt, state, position);
    }

    @Override
    public void onDataUpdate(TemplateData data, View resultView, SpecialState state, int position) {
        mEngine.onBindBasicTemplate(resultView, mContentId, (BasicTemplateData) data, state, position);
    }

    @Override
    public void onDisplayConfigUpdate(View resultView) {
        mEngine.onDisplayConfigUpdate(resultView, mContentId);
    }
}
