/*
 * Carries a consignee's name, address and contact details as a plain bean whose Hibernate
 * Validator constraints take effect only when a validator checks it. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString, so the fields need no hand-written accessors.
 */
package com.brivitro.intl.common.facade.bo.req;

import lombok.Data;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

@Data
public class ExportOperationConsignee {

    /**
     * 公司名称
     */
    @Length(max = 256, message = "公司字段不能超过256长度")
    private String companyName;

    /**
     * 姓名
     */
    @Length(max = 256, message = "姓名字段不能超过256长度")
    @NotBlank(message = "姓名字段不能为空")
    private String name;
    /**
     * 国家
     */
    @Length(max = 256, message = "国家字段不能超过256长度")
    @NotBlank(message = "国家字段不能为空")
    private String country;
    /**
     * 国家简码
     */
    @Length(max = 3, message = "国家二字简码字段不能超过3长度")
    @NotBlank(message = "国家二字简码字段不能为空")
    private String countryCode;
    /**
     * 省份
     */
    @Length(max = 256, message = "省份字段不能超过256长度")
    private String province;
    /**
     * 城市
     */
    @Length(max = 256, message = "城市字段不能超过256长度")
    @NotBlank(message = "城市字段不能为空")
    private String city;
    /**
     * 地址
     */
    @Length(max = 256, message = "详细地址1字段不能超过256长度")
    @NotBlank(message = "详细地址1不能为空")
    private String address;
    /**
     * 区县
     */
    @Length(max = 256, message = "区县字段不能超过256长度")
    private String district;
    /**
     * 邮编
     */
    @Length(max = 10, message = "邮编字段不能超过10长度")
    private String zip;
    /**
     * 电话
     */
    @Length(max = 20, message = "电话不能超过256长度")
    private String phoneNumber;
    /**
     * 手机
     */
    @Length(max = 20, message = "手机字段不能超过20长度")
    @NotBlank(message = "手机不能为空")
    private String mobile;
    /**
     * 邮箱
     */
    @Length(max = 256, message = "邮箱字段不能超过256长度")
    private String email;
}
