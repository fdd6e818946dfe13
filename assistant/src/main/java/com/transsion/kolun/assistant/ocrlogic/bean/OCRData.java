/*
 * Holds one OCR result: the list of recognized TextCell entries, the window mode the capture came
 * from, and a bounding Rect. isEmpty treats a null list and an empty list alike. isSplitMode is
 * true only when the stored mode equals the multi-window constant 6.
 */
package com.transsion.kolun.assistant.ocrlogic.bean;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.List;

public class OCRData {
    public static final int WINDOWING_MODE_INVALIDATE = -1;
    public static final int WINDOWING_MODE_MULTI_WINDOW = 6;
    public List<TextCell> textCellList;
    /**
     * Starts as the invalid marker -1, so isSplitMode stays false until setWindowMode stores 6.
     */
    private int windowMode = WINDOWING_MODE_INVALIDATE;
    private Rect bound;

    public Rect getBound() {
        return bound;
    }

    public List<TextCell> getTextCellList() {
        return textCellList;
    }

    public int getWindowMode() {
        return windowMode;
    }

    public boolean isEmpty() {
        return textCellList == null || textCellList.size() == 0;
    }

    /**
     * 多屏 ocr
     */
    public boolean isSplitMode() {
        return WINDOWING_MODE_MULTI_WINDOW == windowMode;
    }

    public void setBound(Rect bound) {
        this.bound = bound;
    }

    public void setTextCellList(List<TextCell> textCellList) {
        this.textCellList = textCellList;
    }

    public void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    @NonNull
    @Override
    public String toString() {
        // Fields are joined with no separator between them, giving output such as
        // tCL=[...]w=6b=Rect(...).
        return "OCRData{" +
                "tCL=" + textCellList +
                "w=" + windowMode +
                "b=" + bound +
                '}';
    }


}
