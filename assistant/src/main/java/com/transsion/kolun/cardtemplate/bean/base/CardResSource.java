/*
 * Describes where resources come from: a resource type, a package name and a prefix string. The
 * fastjson JSONField annotations fix each JSON key to the field name and set the serialized order
 * to type, then packageName, then prefixes.
 */
package com.transsion.kolun.cardtemplate.bean.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 资源的来源
 */
public class CardResSource {
    /**
     * 资源类型
     *
     * @see {@link CardTemplateId.ResType}
     */
    @JSONField(name = "type", ordinal = 1)
    @CardTemplateId.ResType
    private int type;

    /**
     * 一般为客户包名
     */
    @JSONField(name = "packageName", ordinal = 2)
    private String packageName;

    /**
     * 资源前缀
     */
    @JSONField(name = "prefixes", ordinal = 3)
    private String prefixes;

    /**
     * Leaves type at 0 and both strings null until the setters run.
     */
    public CardResSource() {
    }

    /**
     * Stores each argument as given; packageName and prefixes are not checked for null or empty
     * values.
     */
    public CardResSource(@CardTemplateId.ResType int type, String packageName, String prefixes) {
        this.type = type;
        this.packageName = packageName;
        this.prefixes = prefixes;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrefixes() {
        return prefixes;
    }

    public int getType() {
        return type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrefixes(String prefixes) {
        this.prefixes = prefixes;
    }

    public void setType(@CardTemplateId.ResType int type) {
        this.type = type;
    }
}
