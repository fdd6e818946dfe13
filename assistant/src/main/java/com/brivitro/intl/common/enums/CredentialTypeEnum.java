/*
 * Lists identity-document types as byte codes 0 to 4 with Chinese remarks, where 0 means unknown
 * and 4 means other.
 */
package com.brivitro.intl.common.enums;

public enum CredentialTypeEnum {
    UNKNOWN((byte) 0, "未知"),
    SFZ((byte) 1, "身份证"),
    JGZ((byte) 2, "军官证"),
    HZ((byte) 3, "护照"),
    OTHER((byte) 4, "其它");

    CredentialTypeEnum(Byte code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    private Byte code;

    private String remark;

    public Byte getCode(){
        return code;
    }

    public String getRemark(){
        return remark;
    }
}
