/*
 * Wraps a recognition result as a boolean flag plus an entity holding the extracted items. The
 * entity is null until setEntity is called, and toString prints it through the entity's own
 * toString.
 */
package com.transsion.kolun.assistant.smartrecognize.bean;

import androidx.annotation.NonNull;

public class OCRAnalysisData {

    private boolean flag;
    private OCREntity entity;

    public OCREntity getEntity() {
        return entity;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setEntity(OCREntity entity) {
        this.entity = entity;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @NonNull
    @Override
    public String toString() {
        return "OCRAnalysisData{" +
                "flag=" + flag +
                ", entity=" + entity +
                '}';
    }
}
