/*
 * Describes one output text piece: its text, Rect, left and right values, selection flag, line
 * number and language index. compareTo groups pieces into rows. Two pieces whose vertical centers
 * are close relative to their heights compare equal; otherwise order goes by top edge, then by
 * left edge. The RTL check is true only for language index 0.
 */
package com.transsion.kolun.assistant.ocrlogic.bean;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * 输出文本数据
 */
public class OutTextCell implements Comparable<OutTextCell> {
    /**
     * Defaults to -1, so a cell whose index was never set is not reported as RTL.
     */
    private int languageIndex = -1;
    private String text;
    private Rect rect;
    private int left;
    private int right;
    private boolean isSelected;
    private int line;
    // 基于 Rect 的上下方向倍率，用以聚合同一行的 OutTextCell
    private static final float RATE = 0.25f;

    public int getLanguageIndex() {
        return languageIndex;
    }

    public int getLeft() {
        return left;
    }

    public int getLine() {
        return line;
    }

    public Rect getRect() {
        return rect;
    }

    public int getRight() {
        return right;
    }

    public String getText() {
        return text;
    }

    public boolean isRTLTextCell() {
        return 0 == languageIndex;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    @NonNull
    @Override
    public String toString() {
        return "OTC{" +
                "t l=" + (text == null ? 0 : text.length()) +
                ",s=" + isSelected +
                ",l=" + line +
                '}';
    }

    @Override
    public int compareTo(OutTextCell other) {
        // A cell without a rect compares as smaller before the other cell is even looked at.
        if (null == rect) {
            return -1;
        }
        if (null == other || null == other.rect) {
            return 1;
        }

        int height1 = rect.height();
        int height2 = other.rect.height();

        // 计算两个元素中间的距离，如果小于某个数值，就认为在同一行
        float center1 = (rect.top + rect.bottom) / 2.0f;
        float center2 = (other.rect.top + other.rect.bottom) / 2.0f;
        // The threshold is a quarter of the taller height. Example: heights 40 and 20 give max(10,
        // 5) = 10, and centers at 100 and 108 differ by 8 < 10, so both count as one line and 0 is
        // returned.
        if (Math.abs(center1 - center2) < Math.max(height1 * RATE, height2 * RATE)) {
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
