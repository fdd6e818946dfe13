/*
 * Pairs a display label with a deep link string, both set in the constructor and replaceable
 * through setters with no checks.
 */
package com.transsion.kolun.assistant.smartrecognize.bean;

public class Action {
    private String label;
    private String deepLink;

    public Action(String label, String deepLink) {
        this.label = label;
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getLabel() {
        return label;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
