/*
 * Holds one recognized text piece: its text, Rect, position index, block-end flag, per-word
 * WordCell list and two language markers. isSplitLanguage chooses which marker to trust. Under the
 * new protocol it matches the recognized language code against zh, und-Hani and ja; otherwise it
 * checks whether languageIndex is 1. toString logs only lengths and sizes, never the text itself.
 */
package com.transsion.kolun.assistant.ocrlogic.bean;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 文字块：由文本和位置组成
 */
public class TextCell {
    private int languageIndex;
    private Rect rect;
    private int index;
    private String text;
    private boolean isBlockEnd;
    private List<WordCell> wordCellList;
    private String recognizedLanguage;

    public int getIndex() {
        return index;
    }

    public int getLanguageIndex() {
        return languageIndex;
    }

    public String getRecognizedLanguage() {
        return recognizedLanguage;
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public List<WordCell> getWordCellList() {
        return wordCellList;
    }

    public boolean isBlockEnd() {
        return isBlockEnd;
    }

    /**
     * 字符单独成句断句逻辑；遇到 zh、und-Hani、ja 断句
     *
     * @param newProtocol 为 true 时按识别语言判断，否则按 languageIndex 判断
     * @return zh、und-Hani、ja（或 languageIndex 为 1）返回 true，其他返回 false
     */
    public boolean isSplitLanguage(boolean newProtocol) {
        if (newProtocol) {
            // Calling equals on the constants keeps a null recognizedLanguage from throwing; a
            // language that was never set yields false.
            return "zh".equals(recognizedLanguage) ||
                    "und-Hani".equals(recognizedLanguage) ||
                    "ja".equals(recognizedLanguage);
        } else {
            // languageIndex has no initializer and so starts at 0, which means an unset cell is
            // not split under the old protocol.
            return 1 == languageIndex;
        }
    }

    public void setBlockEnd(boolean blockEnd) {
        isBlockEnd = blockEnd;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    public void setRecognizedLanguage(String recognizedLanguage) {
        this.recognizedLanguage = recognizedLanguage;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWordCellList(List<WordCell> wordCellList) {
        this.wordCellList = wordCellList;
    }

    @NonNull
    @Override
    public String toString() {
        // Logs the text length instead of the text, and an empty string for a null language.
        return "TC{" +
                "i=" + index +
                ",t l=" + (text == null ? 0 : text.length()) +
                ",isBE=" + isBlockEnd +
                ",l=" + (recognizedLanguage == null ? "" : recognizedLanguage) +
                ",lI=" + languageIndex +
                ",s=" + (wordCellList == null ? 0 : wordCellList.size()) +
                '}';
    }

}
