/*
 * Carries one translation result: the translated text plus origin and target language strings,
 * along with a Context given at construction. Only the three strings have setters, and the public
 * context field is set by the constructor.
 */
package com.transsion.kolun.assistant.smartrecognize.bean;

import android.content.Context;

import androidx.annotation.NonNull;

public class TranslateBean {
    private String translationContent;
    private String originLanguage;
    private String targetLanguage;
    public Context context;

    public TranslateBean(Context context) {
        this.context = context;
    }

    public String getOriginLanguage() {
        return originLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getTranslationContent() {
        return translationContent;
    }

    public void setOriginLanguage(String originLanguage) {
        this.originLanguage = originLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setTranslationContent(String translationContent) {
        this.translationContent = translationContent;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the Context's own string form first, then the three text fields quoted, which
        // show as null when unset.
        return "TranslateBean{" +
                "context=" + context +
                ", translationContent='" + translationContent + '\'' +
                ", originLanguage='" + originLanguage + '\'' +
                ", targetLanguage='" + targetLanguage + '\'' +
                '}';
    }
}
