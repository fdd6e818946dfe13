/*
 * Callback pair for reporting that a view became visible or invisible.
 */
package com.transsion.kolun.cardtemplate.customwidget;

public interface IOnWindowVisibility {
    void onViewVisible();

    void onViewInVisible();
}
