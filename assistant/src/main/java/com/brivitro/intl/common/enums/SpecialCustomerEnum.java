/*
 * Names special customer categories by string customer code with a label each; no lookup from code
 * to constant is defined here.
 */
package com.brivitro.intl.common.enums;

/**
 * @ClassName SpecialCustomerEnum 特殊客户枚举
 */
public enum SpecialCustomerEnum {

    /**
     * 香港柬埔寨专项客户编码
     */
    HK_KH("1274", "香港柬埔寨专项"),
    /**
     * 柬埔寨快运客户编码
     */
    KH_EXPRESS("1398", "柬埔寨快运"),

    APPLET("1119", "小程序/掌中通H5下单"),

    /**
     * Codes are neither ordered nor of a fixed length, for example "10000" next to "1148".
     */
    KH_TO_VN("10000", "柬越件"),

    VN_TO_KH("10001", "越柬件"),

    TH_LOCAL("1148", "泰国本地件")
    ;

    private SpecialCustomerEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    private String code;

    private String message;
}
