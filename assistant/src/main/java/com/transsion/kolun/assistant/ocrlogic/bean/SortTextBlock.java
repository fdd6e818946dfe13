/*
 * Wraps a recognized text block from the OCR library together with its Rect and text, so blocks
 * can be sorted into reading order. compareTo treats two blocks as one row when their top edges
 * lie within one eighth of the taller height. Otherwise it orders by top edge, then by left edge.
 */
package com.transsion.kolun.assistant.ocrlogic.bean;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import unnamed.RecognizedText;

public class SortTextBlock implements Comparable<SortTextBlock> {
    // 基于 Rect 的上下方向倍率，用以聚合同一行的 SortTextBlock
    private static final float RATE = 0.125f;
    private Rect rect;
    private String text;
    private RecognizedText.Block textBlock;

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public RecognizedText.Block getTextBlock() {
        return textBlock;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextBlock(RecognizedText.Block textBlock) {
        this.textBlock = textBlock;
    }

    @NonNull
    @Override
    public String toString() {
        return "SortTextBlock{" +
                ", rect=" + rect +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public int compareTo(SortTextBlock other) {
        if (null == rect) {
            return -1;
        }
        if (null == other || null == other.rect) {
            return 1;
        }

        int height1 = rect.height();
        int height2 = other.rect.height();
        // Example: heights 80 and 40 give a threshold of max(10, 5) = 10, and tops 200 and 207 are
        // 7 apart, so the blocks compare equal.
        float distance = Math.abs(rect.top - other.rect.top);
        if (distance < Math.max(height1 * RATE, height2 * RATE) && distance < Math.max(height1 * RATE, height2 * RATE)) {
            return 0;
        } else if (rect.top < other.rect.top) {
            return -1;
        } else if (rect.top == other.rect.top) {
            return Integer.compare(rect.left, other.rect.left);
        } else {
            return 1;
        }
    }

}
