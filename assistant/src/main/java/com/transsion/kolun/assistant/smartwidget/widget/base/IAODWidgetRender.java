/*
 * Contract whose aodRender turns one widget of type T into a list of RemoteViews.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.widget.RemoteViews;

import java.util.List;

public interface IAODWidgetRender<T extends BaseWidget> {

    List<RemoteViews> aodRender(T widget);
}
