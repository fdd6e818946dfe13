/*
 * Describes one layout entry: a resource id and a class type, both kept as strings, plus the Attr
 * list that styles it. The no-argument constructor leaves all three null until the setters fill
 * them.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import java.util.List;

public class Layout {
    private List<Attr> attrs;
    private String resId;
    private String classType;

    public Layout() {

    }

    public Layout(String resId, String classType, List<Attr> attrs) {
        this.resId = resId;
        this.classType = classType;
        this.attrs = attrs;
    }

    public List<Attr> getAttrs() {
        return attrs;
    }

    public String getClassType() {
        return classType;
    }

    public String getResId() {
        return resId;
    }

    public void setAttrs(List<Attr> attrs) {
        this.attrs = attrs;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }
}
