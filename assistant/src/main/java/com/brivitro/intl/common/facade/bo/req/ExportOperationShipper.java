/*
 * Holds the sender's contact and address details for an export request, with constraints that a
 * Bean Validation run checks. Name, country, address and phoneNumber must be non-blank;
 * phoneNumber and mobile are capped at 20 characters and every other text field at 256. Optional
 * fields left null pass their @Length check, since that validator treats null as valid. Lombok's
 * @Data supplies accessors, equals, hashCode and toString.
 */
package com.brivitro.intl.common.facade.bo.req;

import lombok.Data;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 发件人
 */
@Data
public class ExportOperationShipper {

    /** 公司名称 */
    @Length(max = 256, message = "公司字段不能超过256长度")
    private String companyName;

    /** 姓名 */
    @Length(max = 256, message = "姓名字段不能超过256长度")
    @NotBlank(message = "姓名字段不能为空")
    private String name;

    /** 国家 */
    @Length(max = 256, message = "国家字段不能超过256长度")
    @NotBlank(message = "国家字段不能为空")
    private String country;

    /** 省份 */
    @Length(max = 256, message = "省份字段不能超过256长度")
    private String province;

    /** 城市 */
    @Length(max = 256, message = "城市字段不能超过256长度")
    private String city;

    /** 区县 */
    @Length(max = 256, message = "区县字段不能超过256长度")
    private String district;

    /** 详细地址1 */
    @Length(max = 256, message = "详细地址1字段不能超过256长度")
    @NotBlank(message = "详细地址1不能为空")
    private String address;

    /** 电话 */
    @Length(max = 20, message = "电话字段不能超过20长度")
    @NotBlank(message = "电话不能为空")
    private String phoneNumber;

    /** 手机 */
    @Length(max = 20, message = "手机字段不能超过20长度")
    private String mobile;

    /** 邮箱 */
    @Length(max = 256, message = "邮箱字段不能超过256长度")
    private String email;

    /** Public counterpart of the equality check used by the generated equals */
    public boolean canEqual(Object o) {
        // Lombok's equals calls the other object's canEqual with this one, so equality holds only
        // when both sides accept each other; a null argument yields false because instanceof
        // rejects null.
        return o instanceof ExportOperationShipper;
    }

}
