/*
 * Maps a yes/no flag to byte codes, 0 for NO and 1 for YES, each with a display remark.
 */
package com.brivitro.intl.common.enums;

public enum YesOrNoEnum {

    NO((byte)0, "否"),
    YES((byte)1, "是");

    private Byte code;
    private String remark;

    YesOrNoEnum(Byte code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    public Byte getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}
