/*
 * Lets a widget take new data, delivered as an Android Bundle, through updateData.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.os.Bundle;

public interface ICommonDataWidget {

    void updateData(Bundle bundle);

}
