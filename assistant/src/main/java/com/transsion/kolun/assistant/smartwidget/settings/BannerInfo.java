/*
 * Holds the three resource ids for one banner page: its image, title string and subtitle string.
 * RotationPageAdapter resolves them through the getters to fill each page, and logs entries
 * through toString.
 */
package com.transsion.kolun.assistant.smartwidget.settings;

public class BannerInfo {

    public int ImageId;
    public int titleId;
    public int subTitleId;

    public BannerInfo() {
    }

    public BannerInfo(int imageId, int titleId, int subTitleId) {
        ImageId = imageId;
        this.titleId = titleId;
        this.subTitleId = subTitleId;
    }

    public int getImageId() {
        return ImageId;
    }

    public int getSubTitleId() {
        return subTitleId;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * Replaces all three ids at once, the same as calling the three setters.
     */
    public void setBannerDatas(int imageId, int titleId, int subTitleId) {
        this.ImageId = imageId;
        this.titleId = titleId;
        this.subTitleId = subTitleId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public void setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "ImageId=" + ImageId +
                ", titleId=" + titleId +
                ", subTitleId=" + subTitleId +
                '}';
    }
}
