/*
 * Card data for a system semantic card: TemplateData extended with a target package name, a
 * provider content URI and an update period. Each value is held in a plain field with a getter and
 * setter. updatePeriod is a primitive long, so it reads 0 when never set.
 */
package com.transsion.kolun.cardtemplate.localcard;

import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;

/**
 * 系统语义卡片数据实体类
 */
public class LocalCardData extends TemplateData {

    /**
     * 卡片语意卡目标包名
     */
    private String packageName;

    /**
     * 卡片语意卡目标地址（Provider Uri）
     */
    private String contentUri;

    /**
     * 卡片语义卡更新时间
     */
    private long updatePeriod;


    public String getContentUri() {
        return contentUri;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUpdatePeriod() {
        return updatePeriod;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdatePeriod(long updatePeriod) {
        this.updatePeriod = updatePeriod;
    }
}
