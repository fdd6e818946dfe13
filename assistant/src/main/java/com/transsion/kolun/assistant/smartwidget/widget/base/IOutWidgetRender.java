/*
 * Contract whose outRender builds a single RemoteViews for one widget of type T.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.widget.RemoteViews;

public interface IOutWidgetRender<T extends BaseWidget> {

    RemoteViews outRender(T widget);
}
