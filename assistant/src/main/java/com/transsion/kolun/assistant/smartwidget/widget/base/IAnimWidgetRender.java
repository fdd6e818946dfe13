/*
 * Contract for three builders, fadeOut, fadeIn and displayAnim, each making RemoteViews from an
 * old widget, a new widget and an orientation.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.widget.RemoteViews;

public interface IAnimWidgetRender<T extends BaseWidget> {

    RemoteViews fadeOut(T oldWidget, T newWidget, int orientation);

    RemoteViews fadeIn(T oldWidget, T newWidget, int orientation);

    RemoteViews displayAnim(T oldWidget, T newWidget, int orientation);
}
