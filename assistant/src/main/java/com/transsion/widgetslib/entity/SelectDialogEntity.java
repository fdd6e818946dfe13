package com.transsion.widgetslib.entity;

import android.graphics.drawable.Drawable;

/**
 * One row of a select dialog: an optional icon and a title.
 */
public class SelectDialogEntity {
    private Drawable icon;
    private String title;

    public SelectDialogEntity(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
