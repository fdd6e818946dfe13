package com.transsion.widgetslib.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * The radio mark of the library's single-choice lists: a filled circle when checked, an outlined one when not.
 */
public class OSRadioDrawable extends OSCheckedDrawable {

    public OSRadioDrawable(Context context) {
        super(context, GradientDrawable.OVAL);
    }

    public static OSRadioDrawable getInstance(Context context) {
        return new OSRadioDrawable(context);
    }
}
