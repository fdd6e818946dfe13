/*
 * Subclasses OSMaterialEditText only to forward its three View-style constructors, with and
 * without attributes and a default style attribute, to the parent class.
 */
package com.transsion.kolun.assistant.card.flight;

import android.content.Context;
import android.util.AttributeSet;

import com.transsion.widgetslib.widget.editext.OSMaterialEditText;

public class EditTextCompat extends OSMaterialEditText {
    public EditTextCompat(Context context) {
        super(context);
    }

    public EditTextCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
