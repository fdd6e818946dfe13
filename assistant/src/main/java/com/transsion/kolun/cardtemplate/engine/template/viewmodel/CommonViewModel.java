/*
 * Defines the four callbacks a template view model answers: a whole pack, a layout, data alone, or
 * a display configuration change. Each applies to an already created result view, and subclasses
 * forward them to their engine.
 */
package com.transsion.kolun.cardtemplate.engine.template.viewmodel;

import android.view.View;

import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

public abstract class CommonViewModel {
    public abstract void onPackUpdate(Pack pack, View resultView);

    public abstract void onLayoutUpdate(TemplateLyt lyt, View resultView, SpecialState state, int position);

    public abstract void onDataUpdate(TemplateData data, View resultView, SpecialState state, int position);

    public abstract void onDisplayConfigUpdate(View resultView);
}
