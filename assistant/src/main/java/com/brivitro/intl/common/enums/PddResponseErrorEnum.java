/*
 * Pairs response error codes with their messages and offers a linear lookup from code to message.
 */
package com.brivitro.intl.common.enums;

/**
 * @ClassName PddResponseErrorEnum 拼多多错误枚举
 */
public enum PddResponseErrorEnum {

    ILLEGAL_PARAM("1000", "非法参数"),
    ILLEGAL_CHANNAL_NO("1001", "非法的渠道编号"),
    WAYBILL_NO_EXIST("1003", "电子面单申请不存在"),
    THIRD_PARTY_CALL_FAILED("1006", "第三方调用失败"),
    SIGN_ERROR("1100", "签名错误"),
    CHECK_SIGN_ERROR("1101", "验签错误"),
    AUDIT_FAILURE("2008", "电子面单商家订阅审核失败"),
    SYSTEM_ERROR("9990", "系统异常"),
    /**
     * Unlike the four-digit codes above, this code has seven digits, so code length is not fixed.
     */
    NETWORK_CODE_ERROR("2000010","网点编码错误");

    /**
     * Scans values() in declaration order and returns the message of the first constant whose code
     * equals errorCode, or null when none matches. A null errorCode also yields null, because
     * equals is called on the stored code.
     */
    public static String getValue(String errorCode) {
        for (PddResponseErrorEnum pree : PddResponseErrorEnum.values()) {
            if(pree.getErrorCode().equals(errorCode)){
                return pree.getErrorMsg();
            }
        }
        return null;
    }

    private String errorCode;

    private String errorMsg;

    PddResponseErrorEnum(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
