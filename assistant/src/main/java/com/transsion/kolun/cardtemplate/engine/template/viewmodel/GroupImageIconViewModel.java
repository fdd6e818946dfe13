/*
 * Forwards image-icon grid updates to a GroupImageIconEngine. The generic pack, layout and data
 * are cast to their image-icon grid types, so an object built for another template throws
 * ClassCastException.
 */
package com.transsion.kolun.cardtemplate.engine.template.viewmodel;

import android.view.View;

import com.transsion.kolun.cardtemplate.bean.pack.ImageIconGridTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.engine.GroupImageIconEngine;
import com.transsion.kolun.cardtemplate.layout.pack.ImageIconGridTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.transport.pack.ImageIconGridTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

public class GroupImageIconViewModel extends CommonViewModel {
    private final GroupImageIconEngine mGroupImageIconEngine;

    public GroupImageIconViewModel(GroupImageIconEngine engine) {
        super();
        this.mGroupImageIconEngine = engine;
    }

    @Override
    public void onPackUpdate(Pack pack, View resultView) {
        // A full pack update passes no state or position, unlike the layout and data updates
        // below.
        mGroupImageIconEngine.onBindTemplateViews(resultView, (ImageIconGridTemplatePack) pack);
    }

    @Override
    public void onLayoutUpdate(TemplateLyt lyt, View resultView, SpecialState state, int position) {
        mGroupImageIconEngine.onBindTemplateViews(resultView, (ImageIconGridTemplateLyt) lyt, state, position);
    }

    @Override
    public void onDataUpdate(TemplateData data, View resultView, SpecialState state, int position) {
        mGroupImageIconEngine.onBindTemplateViews(resultView, (ImageIconGridTemplateData) data, state, position);
    }

    @Override
    public void onDisplayConfigUpdate(View resultView) {
        // No content id is kept, so -1 is passed in its place for a display configuration update.
        mGroupImageIconEngine.onDisplayConfigUpdate(resultView, -1);
    }
}
