/*
 * Forwards text-image grid updates to a GroupTextImageEngine. The generic pack, layout and data
 * are cast to their text-image grid types, so an object built for another template throws
 * ClassCastException.
 */
package com.transsion.kolun.cardtemplate.engine.template.viewmodel;

import android.view.View;

import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TextImageGridTemplateData;
import com.transsion.kolun.cardtemplate.engine.GroupTextImageEngine;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TextImageGridTemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;
import com.transsion.kolun.cardtemplate.transport.pack.TextImageGridTemplatePack;

public class GroupTextImageViewModel extends CommonViewModel {
    private final GroupTextImageEngine mGroupTextImageEngine;
    public GroupTextImageViewModel(GroupTextImageEngine engine) {
        super();
        this.mGroupTextImageEngine = engine;
    }

    @Override
    public void onPackUpdate(Pack pack, View resultView) {
        // A full pack update passes no state or position, unlike the layout and data updates
        // below.
        mGroupTextImageEngine.onBindTemplateViews(resultView, (TextImageGridTemplatePack) pack);
    }

    @Override
    public void onLayoutUpdate(TemplateLyt lyt, View resultView, SpecialState state, int position) {
        mGroupTextImageEngine.onBindTemplateViews(resultView, (TextImageGridTemplateLyt) lyt, state, position);
    }

    @Override
    public void onDataUpdate(TemplateData data, View resultView, SpecialState state, int position) {
        mGroupTextImageEngine.onBindTemplateViews(resultView, (TextImageGridTemplateData) data, state, position);
    }

    @Override
    public void onDisplayConfigUpdate(View resultView) {
        // No content id is kept, so -1 is passed in its place for a display configuration update.
        mGroupTextImageEngine.onDisplayConfigUpdate(resultView, -1);
    }
}
