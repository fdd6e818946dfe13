/*
 * Callbacks for a widget being shown or disappearing, carrying two keys and a position.
 */
package com.transsion.kolun.assistant.smartwidget.widget.manager;

public interface WidgetShowStateChangeListener {

    void onWidgetShown(int preKey, int newKey, int pos, boolean trigger);

    void onWidgetDisappear(int preKey, int newKey, int pos);

}
