/*
 * Builds a two-state drawable from two GradientDrawables of the same shape and size. The checked
 * one is filled with the accent colour and the other is only stroked with the outline colour. The
 * shape argument lets a subclass reuse the same construction with an oval instead of a rectangle.
 */
package com.transsion.widgetslib.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.transsion.widgetslib.R;

/**
 * The check box mark of the library's lists and check rows: a filled rounded square when checked, an
 * outlined one when not.
 */
public class OSCheckedDrawable extends StateListDrawable {

    public OSCheckedDrawable(Context context, int shape) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.os_checked_drawable_size);
        int accent = context.getColor(R.color.os_platform_basic_color);
        int outline = context.getColor(R.color.os_checked_outline_color);
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(shape);
        checked.setSize(size, size);
        checked.setColor(accent);
        // Only rectangles get rounded corners, at a fifth of the size: a 50 px mark gets a 10 px
        // radius, and an oval gets 0.
        checked.setCornerRadius(shape == GradientDrawable.RECTANGLE ? size / 5f : 0);
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setShape(shape);
        unchecked.setSize(size, size);
        // The outline is a tenth of the size but at least 1 px, so a 50 px mark gets 5 px and a
        // mark under 10 px still gets 1 px.
        unchecked.setStroke(Math.max(1, size / 10), outline);
        unchecked.setCornerRadius(shape == GradientDrawable.RECTANGLE ? size / 5f : 0);
        // StateListDrawable uses the first state set that matches, and the empty set matches any
        // state, so the checked entry must be added first.
        addState(new int[]{android.R.attr.state_checked}, checked);
        addState(new int[]{}, unchecked);
    }

    public static OSCheckedDrawable getInstance(Context context) {
        return new OSCheckedDrawable(context, GradientDrawable.RECTANGLE);
    }
}
