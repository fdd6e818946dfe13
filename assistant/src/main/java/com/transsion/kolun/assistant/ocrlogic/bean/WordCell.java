/*
 * Holds one word from the OCR output with its Rect, position index and text; TextCell keeps a list
 * of these for its words.
 */
package com.transsion.kolun.assistant.ocrlogic.bean;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * 逐字数据对应的实体类
 */
public class WordCell {
    private Rect rect;
    private int index;
    private String text;

    public int getIndex() {
        return index;
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setText(String text) {
        this.text = text;
    }

    @NonNull
    @Override
    public String toString() {
        // Logs only the index and the text length, with 0 for null text, so recognized words never
        // reach the log output.
        return "WC{" +
                "i=" + index +
                ",t l=" + (text == null ? 0 : text.length()) +
                '}';
    }

}
