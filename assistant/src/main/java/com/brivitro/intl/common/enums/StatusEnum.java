/*
 * Three processing states (initial, failed and succeeded) stored as byte codes 0, 1 and 2 with a
 * remark each; there is no lookup by code.
 */
package com.brivitro.intl.common.enums;

public enum StatusEnum {

    INIT((byte)0, "初始化"),
    FAIL((byte)1, "失败"),
    SUCCESS((byte)2, "成功");

    private Byte code;
    private String remark;

    private StatusEnum(Byte code, String remark){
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
