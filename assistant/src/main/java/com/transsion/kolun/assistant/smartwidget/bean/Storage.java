/*
 * Holds a storage summary (total, used and cleanable sizes, plus a tips flag). create fills it
 * from a JSON string stored under the extraInfo key of a Bundle, which JsonUtil.parseObject
 * parses.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import android.os.Bundle;

import unnamed.JsonUtil;

public class Storage {
    private static final String KEY_EXTRAINFO = "extraInfo";
    private boolean showTips;
    private long allSize;
    private long useSize;
    private long cleanSize;

    public static Storage create(Bundle bundle) {
        // A missing key makes Bundle.getString return null, and that null goes to the parser as it
        // is. The Bundle itself must not be null.
        String storageJson = bundle.getString(KEY_EXTRAINFO);
        return JsonUtil.parseObject(storageJson, Storage.class);
    }

    public long getAllSize() {
        return allSize;
    }

    public long getCleanSize() {
        return cleanSize;
    }

    public long getUseSize() {
        return useSize;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setUseSize(long useSize) {
        this.useSize = useSize;
    }

    @Override
    public String toString() {
        return "Storage{" +
                "showTips=" + showTips +
                ", allSize=" + allSize +
                ", useSize=" + useSize +
                ", cleanSize=" + cleanSize +
                '}';
    }
}
