/*
 * Holds a pair of strings, key and keyDate, kept as raw text with no parsing or validation. Each
 * is null until its setter runs, and toString quotes both.
 */
package com.transsion.kolun.assistant.smartrecognize.bean;

import androidx.annotation.NonNull;

public class OCRDate {

    private String key;
    private String keyDate;

    public String getKey() {
        return key;
    }

    public String getKeyDate() {
        return keyDate;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyDate(String keyDate) {
        this.keyDate = keyDate;
    }

    @NonNull
    @Override
    public String toString() {
        return "OCRDate{" +
                "key='" + key + '\'' +
                ", keyDate='" + keyDate + '\'' +
                '}';
    }
}
