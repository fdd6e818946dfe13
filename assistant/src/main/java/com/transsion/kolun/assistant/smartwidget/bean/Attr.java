/*
 * Holds the style attributes of one layout cell: its type, size and four margins, its background,
 * screen type and OS type, and its text colour, size and visibility. Everything is read and
 * written through plain getters and setters. Colours, background and visibility are kept as
 * strings, so the reader of this object decides how to interpret them.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

public class Attr {
    private String cellType;
    /**
     * Width and height default to 0 when never set, unlike the margins.
     */
    private float width;
    private float height;
    /**
     * The four margins start as Float.NaN so that a margin that was never set can be told apart
     * from an explicit 0. NaN is not equal to itself, so test for it with Float.isNaN rather than
     * ==.
     */
    private float marginStart = Float.NaN;
    private float marginEnd = Float.NaN;
    private float marginTop = Float.NaN;
    private float marginBottom = Float.NaN;
    private String background;
    private String screenType;
    private String osType;

    private String textColor;
    /**
     * Defaults to 0 when never set, like width and height.
     */
    private int textSize;
    private String visibility;

    public String getBackground() {
        return background;
    }

    public String getCellType() {
        return cellType;
    }

    public float getHeight() {
        return height;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public float getMarginEnd() {
        return marginEnd;
    }

    public float getMarginStart() {
        return marginStart;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public String getOsType() {
        return osType;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getVisibility() {
        return visibility;
    }

    public float getWidth() {
        return width;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginEnd(float marginEnd) {
        this.marginEnd = marginEnd;
    }

    public void setMarginStart(float marginStart) {
        this.marginStart = marginStart;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
