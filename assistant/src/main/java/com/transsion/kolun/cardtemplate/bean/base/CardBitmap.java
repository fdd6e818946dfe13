/*
 * Holds an image reference for a card: a resource type, a URI and an optional URI for the dark
 * theme, all stored and returned unchanged.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片图片资源
 * <p>
 * 用以定义卡片图片的来源。可以使用 drawable 资源， 也可以跟着其他 app 图片资源
 */
public class CardBitmap {

    /**
     * 图片类型
     *
     * @see {@link CardTemplateId.ResType}
     */
    @CardTemplateId.ResType
    private int type;

    /**
     * 图片 uri
     */
    private String uri;

    /**
     * 深色主题下的图片 uri
     */
    private String darkUri;

    /**
     * darkUri stays null with this constructor, so getDarkUri returns null for bitmaps built this
     * way.
     */
    public CardBitmap(@CardTemplateId.ResType int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    /**
     * Unlike the two-argument form, type here carries no ResType annotation, so any int is
     * accepted without lint checks.
     */
    public CardBitmap(int type, String uri, String darkUri) {
        this.type = type;
        this.uri = uri;
        this.darkUri = darkUri;
    }

    public CardBitmap() {
    }

    public String getDarkUri() {
        return darkUri;
    }

    @CardTemplateId.ResType
    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setDarkUri(String darkUri) {
        this.darkUri = darkUri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
