/*
 * Carries one order-shipping callback entry, checked by Bean Validation before use. The order
 * number, material bill number, express code and status code must be non-blank, so null, empty and
 * whitespace-only values fail. The express number, label number and message may be null, because
 * the length limits skip nulls. The braced texts are message keys resolved from a resource bundle.
 */
package com.brivitro.intl.common.facade.bo.req.bc;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import org.hibernate.validator.constraints.Length;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all the fields.
 */
@Data
public class WsOrderCallbackReqBO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds of this class.
     */
    private static final long serialVersionUID = -4274615124388970216L;


    /**
     * 订单编号
     */
    @NotBlank(message = "{zto.intl.orderNo.must.not.be.blank}")
    @Length(max = 50, message = "{zto.intl.orderNo.must.match.length}")
    private String orderNo;

    /**
     * 物料单号
     */
    @NotBlank(message = "{zto.intl.assbillNo.must.not.be.blank}")
    @Length(max = 20, message = "{zto.intl.assbillNo.must.match.length}")
    private String assbillNo;
    /**
     * 运单编码
     */
    @NotBlank(message = "{zto.intl.expressCode.must.not.be.blank}")
    @Length(max = 10, message = "{zto.intl.expressCode.must.match.length}")
    private String expressCode;

    /**
     * 运单号
     */
    @Length(max = 50, message = "{zto.intl.expressNo.must.match.length}")
    private String expressNo;

    /**
     * 面单号
     */
    @Length(max = 100, message = "{zto.intl.lableNo.must.match.length}")
    private String lableNo;

    /**
     * 发货状态
     */
    @NotBlank(message = "{zto.intl.code.must.not.be.blank}")
    @Length(max = 6, message = "{zto.intl.code.must.match.length}")
    private String code;

    /**
     * 消息内容
     */
    @Length(max = 100, message = "{zto.intl.message.must.match.length}")
    private String message;

}
