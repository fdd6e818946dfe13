/*
 * Gives a settings-list row a white background whose top and bottom corners are rounded
 * independently, so a group's first and last rows round their outer edges.
 */
package com.transsion.kolun.assistant.common.components.ui.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of a grouped settings list: its background rounds the corners of the rows that start or
 * end a group.
 */
public class ListItemLayout extends LinearLayout {
    private static final float CORNER_DP = 16f;
    private static final int BACKGROUND_COLOR = 0xFFFFFFFF;

    public ListItemLayout(Context context) {
        super(context);
    }

    public ListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setCorners(boolean top, boolean bottom) {
        // Converts 16 dp to pixels: at density 3 the radius is 48 px.
        float radius = CORNER_DP * getResources().getDisplayMetrics().density;
        float topRadius = top ? radius : 0f;
        float bottomRadius = bottom ? radius : 0f;
        GradientDrawable background = new GradientDrawable();
        background.setColor(BACKGROUND_COLOR);
        // GradientDrawable reads the radii as x/y pairs clockwise from top-left, so the first four
        // values round the top corners and the last four the bottom ones.
        background.setCornerRadii(new float[]{topRadius, topRadius, topRadius, topRadius,
                bottomRadius, bottomRadius, bottomRadius, bottomRadius});
        // Each call builds a new drawable, replacing any background set before.
        setBackground(background);
    }

    public void setAllCornerAngle() {
        setCorners(true, true);
    }

    public void setTopCornerAngle() {
        setCorners(true, false);
    }

    public void setBottomCornerAngle() {
        setCorners(false, true);
    }

    public void setNoCornerAngle() {
        setCorners(false, false);
    }
}
