/*
 * Holds nine rejection reasons, each a code of the form REJECTED_CODE_NN paired with a readable
 * message.
 */
package com.brivitro.intl.common.enums;

/**
 * @ClassName PddReasonTypeEnum
 */
public enum  PddReasonTypeEnum {

    REJECTED_01("REJECTED_CODE_01", "商家单量少，无意向合作"),
    REJECTED_02("REJECTED_CODE_02", "商家联系方式错误"),
    REJECTED_03("REJECTED_CODE_03", "商家不是本网点客户"),
    REJECTED_04("REJECTED_CODE_04", "黑名单商家"),

    REJECTED_05("REJECTED_CODE_05", "商家要求审核取消"),
    REJECTED_06("REJECTED_CODE_06", "商家重复提交"),
    REJECTED_07("REJECTED_CODE_07", "商家地址错误"),
    REJECTED_08("REJECTED_CODE_08", "本网点不支持电子面单服务"),

    REJECTED_09("REJECTED_CODE_09", "商家和网点没有达成业务合作");

    /**
     * The constant's number matches the code's suffix, so REJECTED_05 carries REJECTED_CODE_05. No
     * lookup by code is defined here.
     */
    private String reasonCode;

    private String reasonMsg;

    PddReasonTypeEnum(String reasonCode, String reasonMsg) {
        this.reasonCode = reasonCode;
        this.reasonMsg = reasonMsg;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonMsg() {
        return reasonMsg;
    }
}
