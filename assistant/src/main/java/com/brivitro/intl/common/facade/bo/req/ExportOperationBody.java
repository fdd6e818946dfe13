/*
 * Request body for an export order, checked with Bean Validation. Required strings use @NotBlank,
 * and most also have an @Length character limit; weight and package count only need to be
 * non-null. @Valid cascades into contactInfo and consignmentInfo, which cascade in turn into the
 * shipper, consignee, goods summary and declaration list. Fields with no constraints, such as
 * mailNo, volume, the dimensions and paymentTypeTax, are optional. Messages in braces are treated
 * as message keys to look up, while the others are used as literal text.
 */
package com.brivitro.intl.common.facade.bo.req;

import java.math.BigDecimal;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

import lombok.Data;
import lombok.ToString;

/**
 * 订单信息(ExportOperationBody).
 *
 */
@Data
@ToString
public class ExportOperationBody {

    @Length(max = 30, message = "订单ID字段不能超过30长度")
    @NotBlank(message = "订单ID字段不能为空")
    private String orderId;

    /**
     * 运单号.
     */
    private String mailNo;

    /**
     * 操作识别单号.
     */
    @Length(max = 30, message = "操作识别单号字段不能超过30长度")
    @NotBlank(message = "操作识别单号字段不能为空")
    private String jobNo;

    /**
     * 服务类型.
     */
    @Length(max = 20, message = "服务类型字段不能超过20长度")
    @NotBlank(message = "服务类型字段不能为空")
	private String logisticsCompanyService;

    /**
     * 货物类型.
     */
    private String customType;

    /**
     * 付款方式.
     */
    @NotBlank(message = "付款方式字段不能为空")
    private String pament;

    /**
     * 包裹重量.
     */
    @NotNull(message = "包裹重量字段不能为空")
    private BigDecimal weig;

    /**
     * 体积.
     */
    private BigDecimal volume;

    /**
     * 长.
     */
    private BigDecimal length;

    /**
     * 宽.
     */
    private BigDecimal width;

    /**
     * 高.
     */
    private BigDecimal height;

    /**
     * 件数.
     */
    @NotNull(message = "件数字段不能为空")
    private Integer packageQuantity;

    /**
     * 目的国家/二字 三字代码.
     */
    @Length(max = 3, message = "目的国家代码字段不能超过3长度")
    @NotBlank(message = "目的国家代码字段不能为空")
    private String destCountryCode;

    /**
     * 内件.
     */
    private String contents;

    /**
     * 包装代码.
     */
    @Length(max = 3, message = "包装类型字段不能超过3长度")
    @NotBlank(message = "包装类型代码字段不能为空")
    private String wrapType;

    /**
     * 货物类型代码.
     */
    @Length(max = 20, message = "货物类型字段不能超过20长度")
    @NotBlank(message = "货物类型代码字段不能为空")
    private String goodsType;

    /**
     * 行邮税费支付.
     */
    private String paymentTypeTax;

    /**
     * 联系人信息.
     */
    @Valid
    @NotNull(message = "{联系人信息不能为空}")
    private ContactInfo contactInfo;

    /**
     * 托运物品信息.
     */
    @Valid
    @NotNull(message = "{托运货物信息不能为空}")
    private ConsignmentInfo consignmentInfo;

}
