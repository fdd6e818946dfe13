/*
 * Carries one order-production request: the order and waybill numbers, recipient and sender
 * contact and address details, goods measures and amounts, e-waybill routing codes and a list of
 * order items. The Hibernate Validator annotations mark which text fields must be non-blank and
 * how long they may be. They only take effect when a caller runs a validator on the object. Lombok
 * generates getters, setters, equals, hashCode, toString, a builder and both constructors. The
 * builder calls the all-args constructor, while the no-args one lets the object be created empty
 * and filled through setters.
 */
package com.brivitro.intl.common.facade.bo.req;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * @ClassName: K9BusinessOrderReqBO
 * @Description:   订单生产请求对象
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class K9BusinessOrderReqBO implements Serializable {

    /**
     * Fixed at -1, so serialized instances stay readable only while this value is left unchanged.
     */
    private static final long serialVersionUID = -1L;

     /*********** 实体信息 **************/
    @Length(max = 60,message = "订单号字段不能超过60长度")
    @NotBlank(message ="订单号字段不能为空")
    private String tradeNo;

    @Length(max = 100,message = "运单号字段不能超过100长度")
    private String billCode;

    /*********** 收件客户信息 **************/
    @Length(max = 400,message = "收件客户姓名字段不能超过400长度")
    @NotBlank(message ="收件客户姓名字段不能为空")
    private String accpetName;

    private String accpetCompanyname;

    @Length(max = 500,message = "收件客户地址字段不能超过500长度")
    @NotBlank(message ="收件客户地址字段不能为空")
    private String accpetAddress;

    private String accpetPostCode;

    private String accpetPhone;

    private String accpetMobile;

    private String accpetMail;

    private String accpetWwId;

    private String accpetQq;

    @Length(max = 60,message = "收件客户所属国家字段不能超过60长度")
    @NotBlank(message ="收件客户所属国家字段不能为空")
    private String accpetCountry;

    /**
     * The recipient's province may be blank and only its length is bounded, whereas the sender's
     * province is required.
     */
    @Length(max = 60,message = "收件客户所属省字段不能超过60长度")
    private String accpetProv;

    @Length(max = 60,message = "收件客户所属市字段不能超过60长度")
    @NotBlank(message ="收件客户所属市字段不能为空")
    private String accpetCity;

    private String accpetCounty;

    /*********** 寄件客户信息 **************/
    @Length(max = 240,message = "寄件客户姓名字段不能超过240长度")
    @NotBlank(message ="寄件客户姓名字段不能为空")
    private String sendName;

    private String sendCompanyname;

    @Length(max = 512,message = "寄件客户地址字段不能超过512长度")
    @NotBlank(message ="寄件客户地址字段不能为空")
    private String sendAddress;

    private String sendPostCode;

    private String sendPhone;
    private String sendMobile;
    private String sendWwId;
    private String sendQq;
    private String sendMail;

    @Length(max = 60,message = "寄件客户所属国家字段不能超过60长度")
    @NotBlank(message ="寄件客户所属国家字段不能为空")
    private String sendCountry;

    @NotBlank(message ="寄件客户所属省字段不能为空")
    private String sendProv;

    @Length(max = 60,message = "寄件户所属市字段不能超过60长度")
    @NotBlank(message ="寄件户所属市字段不能为空")
    private String sendCity;

    private String sendCounty;

    /*********商品信息 **************/
    @Length(max = 512,message = "商品名称字段不能超过512长度")
    @NotBlank(message ="商品名称字段不能为空")
    private String goodName;
    /**
     * The goods count and the numeric goods fields below carry no constraints, so any of them may
     * be null; callers must handle null before doing arithmetic.
     */
    private Long piece;
    //***商品描述信息***
    private String goodDesc;
    private BigDecimal insuranceValue;
    private BigDecimal goodsValue;
    private Integer goodNumber;
    private BigDecimal goodPrice;
    private BigDecimal goodLength;
    private BigDecimal goodWidth;
    private BigDecimal goodHigh;
    private BigDecimal goodWeight;
    private BigDecimal goodVolume;

    private String goodMakeCountry;

    /********** 其他信息 *************/

    private String platformSource;
    private String orderSource;
    /**
     * 寄件人信息证件类型
     */
    private Long sendIdType;
    private String sendCardCode;
    /**
     * 收件人信息证件类型
     */
    private Long accpetIdType;
    private String accpetCardCode;

    /**
     * These charges are BigDecimal with no scale, sign or null checks here, so a negative or
     * missing amount passes validation.
     */
    private BigDecimal freight;
    private BigDecimal toPayment;
    private BigDecimal goodsPayment;

    /******** 电子面单信息 ******************/
    private String smallCode;
    private String carrierCode;
    private String classTypeCode;
    private String paymentTypeCode;
    private String recSiteCode;
    private String dispSiteCode;
    private String destiantionCode;

    /**
     * 国际件商户编码
     **/
    private String customerCode;
    /**
     * 国际件商品类型
     */
    private String goodsTypeCode;
    private String soonPieceTypeCode;

    /**
     * 配送方式
     */
    @Length(max = 60,message = "派送方式字段不能超过60长度")
    @NotBlank(message ="派送方式字段不能为空")
    private String dispatchModeCode;

    /**
     * 取件方式
     */
    @Length(max = 60,message = "取件方式字段不能超过60长度")
    @NotBlank(message ="取件方式字段不能为空")
    private String pickUpType;
    /**
     * The return contact fields are unvalidated and may all be null.
     */
    private String returnPerson;
    private String returnPhone;
    private String returnAddress;
    /**
     * 优速配费用
     */
    private BigDecimal dsHandlingCharges;

    /**
     * 商品信息
     */
    private List<K9OrderItemReqBO> intlOrderItemList;

}
