/*
 * Describes one parcel waybill for label data: the provider and waybill numbers, product and
 * customer codes, weight, origin and destination area and city codes, contents, send date and
 * declared value, plus a nested sender and receiver. The fields carry Bean Validation constraints
 * and no logic of their own, so they take effect only when a validator checks an instance. The
 * sender and receiver fields are marked for cascaded validation. That runs each nested bean's own
 * field rules and its phone check, so a single validation pass reports outer and nested violations
 * together. Lombok generates the accessors, a builder and both constructors for the outer class,
 * while the nested beans get only accessors and a no-argument constructor, so they are filled
 * through setters.
 */
package com.brivitro.intl.common.facade.bo.req;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.validation.Valid;
import javax.validation.constraints.AssertTrue;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;
import org.springframework.util.StringUtils;

/**
 * @Description : 绿盾面单数据入参信息
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public class GreenShieldOrderLabelReqBO implements Serializable {
    /**
     * Fixed serialization id. Changing it makes previously serialized instances of this class fail
     * to deserialize.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 物流提供方ID 企业代码
     */
    @NotBlank(message = "企业代码不能为空")
    @Length(max = 64,message = "企业代码长度越界")
    String logisticProviderID;
    /**
     * 运单号信息
     */
    @NotBlank(message = "快件运单号不能为空")
    @Length(max = 64,message = "快件运单号长度越界")
    String mailNo;
    /**
     * 面单类型
     */
    @Length(max = 16,message = "面单类型长度越界")
    String mailType;
    /**
     * 物流产品代码
     */
    @Length(max = 16,message = "产品代码长度越界")
    String mailCode;
    /**
     * 客户类型
     */
    @NotBlank(message = "客户类型不能为空")
    @Length(max = 16,message = "客户类型长度越界")
    String customerType;
    /**
     * 重量
     */
    @Digits(integer = 8, fraction = 2)
    @NotNull(message = "重量不能为空")
    private BigDecimal weight;
    /**
     * 寄件国家代码
     */
    @NotBlank(message = "寄件国家代码不能为空")
    @Length(max = 32,message = "寄件国家代码长度越界")
    String senAreaCode;
    /**
     * 收件国家代码
     */
    @NotBlank(message = "收件国家代码不能为空")
    @Length(max = 32,message = "收件国家代码长度越界")
    String recAreaCode;
    /**
     * 寄件城市代码
     */
    @NotBlank(message = "寄件城市代码不能为空")
    @Length(max = 32,message = "寄件城市代码长度越界")
    String senCityCode;
    /**
     * 收件城市代码
     */
    @NotBlank(message = "收件城市代码不能为空")
    @Length(max = 32,message = "收件城市代码长度越界")
    String recCityCode;
    /**
     * 内件类型
     */
    @NotBlank(message = "内件类型不能为空")
    @Length(max = 16,message = "内件类型长度越界")
    String typeOfContents;
    /**
     * 内件品名
     */
    @NotBlank(message = "内件品名不能为空")
    @Length(max = 512,message = "内件品名长度越界")
    String nameOfCoutents;
    /**
     * 寄件日期
     */
    @NotBlank(message = "寄件日期不能为空")
    String recDatetime;
    /**
     * 保价金额
     */
    @Length(max = 10,message = "保价金额长度越界")
    String insuranceValue;
    /**
     * 发件人
     */
    @Valid
    @NotNull(message = "发件人信息不能为空")
    private SenderBean sender;
    /**
     * 收件人
     */
    @Valid
    @NotNull(message = "收件人信息不能为空")
    private ReceiverBean receiver;


    /**
     * 发件人
     */
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @Data
    @NoArgsConstructor
    public static class SenderBean implements Serializable {
        /**
         * 寄件人所在省份
         */
        @NotBlank(message = "寄件地址省份不能为空")
        @Length(max = 32,message = "寄件地址省份长度越界")
        String senProvCode;
        /**
         * 寄件人所在城市
         */
        @NotBlank(message = "寄件地址城市不能为空")
        @Length(max = 32,message = "寄件地址城市长度越界")
        String senCityCode;
        /**
         * 寄件人所在区县
         */
        @NotBlank(message = "寄件地址区县不能为空")
        @Length(max = 32,message = "寄件地址区县长度越界")
        String senCountyCode;
        /**
         * 寄件地区12位区划代码
         */
        @NotBlank(message = "寄件地区12位区划代码不能为空")
        @Length(max = 32,message = "寄件地区12位区划代码长度越界")
        String senCode;
        /**
         * 寄件人详细地址
         */
        @NotBlank(message = "寄件详细地址不能为空")
        @Length(max = 256,message = "寄件详细地址长度越界")
        String senAddress;
        /**
         * 寄件人姓名
         */
        @NotBlank(message = "寄件人姓名不能为空")
        @Length(max = 32,message = "寄件人姓名长度越界")
        String senName;
        /**
         * 寄件人移动电话
         */
        @Length(max = 32,message = "寄件人移动电话长度越界")
        String senMobile;
        /**
         * 寄件人固定电话
         */
        @Length(max = 32,message = "寄件人固定电话长度越界")
        String senPhone;

        /**
         * Neither phone field has a not-blank rule, and their length limits accept null, so this
         * method is the only thing that requires a sender contact number. The validator reads it
         * as a boolean property and reports the message above when it returns false. It uses the
         * Lombok getters, and it runs only through the cascade from the outer sender field. When
         * that field is null, the not-null violation is reported and this check never runs.
         * Spring's hasText treats null, the empty string and whitespace-only strings alike as
         * having no text. For example, a mobile of three spaces with a null landline returns
         * false.
         */
        @AssertTrue(message = "寄件人移动电话和固定电话不能同时为空")
        private boolean hasMoblieOrPhone(){
            // The mobile number is checked first. The landline is looked at only when the mobile
            // has no text, so one filled value is enough, e.g. an empty mobile with a filled
            // landline passes.
            return StringUtils.hasText(getSenMobile()) || StringUtils.hasText(getSenPhone());
        }
    }


    /**
     * 收件人
     */
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @Data
    @NoArgsConstructor
    public static class ReceiverBean implements Serializable {
        /**
         * 收件人所在省份
         */
        @NotBlank(message = "收件地址省份不能为空")
        @Length(max = 32,message = "收件地址省份长度越界")
        String recProvCode;
        /**
         * 收件人所在城市
         */
        @NotBlank(message = "收件地址城市不能为空")
        @Length(max = 32,message = "收件地址城市长度越界")
        String recCityCode;
        /**
         * 收件人所在区县
         */
        @NotBlank(message = "收件地址区县不能为空")
        @Length(max = 32,message = "收件地址区县长度越界")
        String recCountyCode;
        /**
         * 收件地区12位区划代码
         */
        @NotBlank(message = "收件地区12位区划代码不能为空")
        @Length(max = 32,message = "收件地区12位区划代码长度越界")
        String recCode;
        /**
         * 收件人详细地址
         */
        @NotBlank(message = "收件详细地址不能为空")
        @Length(max = 256,message = "收件详细地址长度越界")
        String recAddress;
        /**
         * 收件人姓名
         */
        @NotBlank(message = "收件人姓名不能为空")
        @Length(max = 32,message = "收件人姓名长度越界")
        String recName;
        /**
         * 收件人移动电话
         */
        @Length(max = 32,message = "收件人移动电话长度越界")
        String recMobile;
        /**
         * 收件人固定电话
         */
        @Length(max = 32,message = "收件人固定电话长度越界")
        String recPhone;

        /**
         * Mirrors the sender check on the receiver's two phone fields and is reached through the
         * cascade from the outer receiver field. Length rules and this presence rule are checked
         * independently, so a 40-character mobile with an empty landline passes this method but
         * still fails the 32-character length rule. If both phones hold only spaces or tabs,
         * hasText rejects both, the method returns false and the message above is reported. A
         * non-blank value in either field is enough, whatever its format.
         */
        @AssertTrue(message = "收件人移动电话和固定电话不能同时为空")
        private boolean hasMoblieOrPhone(){
            // Passes when either receiver phone has text. Only the case where neither has text
            // fails.
            return StringUtils.hasText(getRecMobile()) || StringUtils.hasText(getRecPhone());
        }
    }

}
