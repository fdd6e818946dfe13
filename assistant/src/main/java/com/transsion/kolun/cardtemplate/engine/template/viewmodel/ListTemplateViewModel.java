/*
 * Forwards list template updates to a ListTemplateEngine, casting each generic argument to its
 * list template type. An object from another template kind therefore throws ClassCastException.
 * The content id given at construction goes along with layout, data and display configuration
 * updates.
 */
package com.transsion.kolun.cardtemplate.engine.template.viewmodel;

import android.view.View;

import com.transsion.kolun.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.engine.ListTemplateEngine;
import com.transsion.kolun.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.transport.pack.ListTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

public class ListTemplateViewModel extends CommonViewModel {
    private final ListTemplateEngine mListTemplateEngine;
    /**
     * Set once in the constructor and passed through unchanged.
     */
    private int mContentId;
    public ListTemplateViewModel(ListTemplateEngine mListTemplateEngine, int mContentId) {
        super();
        this.mListTemplateEngine = mListTemplateEngine;
        this.mContentId = mContentId;
    }

    @Override
    public void onPackUpdate(Pack pack, View resultView) {
        // A full pack update is bound without the content id, unlike the other three callbacks.
        mListTemplateEngine.onBindListTemplateViews(resultView, (ListTemplatePack) pack);
    }

    @Override
    public void onLayoutUpdate(TemplateLyt lyt, View resultView, SpecialState state, int position) {
        mListTemplateEngine.onBindListTemplateViews(resultView, mContentId, (ListTemplateLyt) lyt, state, position);
    }

    @Override
    public void onDataUpdate(TemplateData data, View resultView, SpecialState state, int position) {
        mListTemplateEngine.onBindListTemplateViews(resultView, mContentId, (ListTemplateData) data, state, position);
    }

    @Override
    public void onDisplayConfigUpdate(View resultView) {
        mListTemplateEngine.onDisplayConfigUpdate(resultView, mContentId);
    }
}
