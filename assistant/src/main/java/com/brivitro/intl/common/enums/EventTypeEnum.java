/*
 * Lists event types, each carrying a string code equal to its constant name and a Chinese remark;
 * the fields are set only by the constructor.
 */
package com.brivitro.intl.common.enums;

/**
 * 事件类型: 文件, 带电池物品, 普货
 */
public enum EventTypeEnum {

    FILE("FILE", "文件"),
    CHARGED("CHARGED", "带电池物品"),
    UNCHARGED("UNCHARGED", "普货");

    private String code;
    private String remark;

    EventTypeEnum(String code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}
