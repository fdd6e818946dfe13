/*
 * Holds a request to cancel an order, with Bean Validation constraints that apply only when a
 * validator runs on the object. The brace-wrapped messages are keys resolved from a message
 * bundle.
 */
package com.brivitro.intl.common.facade.bo.req;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import org.hibernate.validator.constraints.Length;

import lombok.Data;

@Data
public class OrderCancelReqBO implements Serializable {
    private static final long serialVersionUID = -1497597899645031790L;
    /**
     * 订单号
     */
    private Long orderNo;

    @NotBlank(message = "{zto.intl.billCode.must.not.be.null}")
    @Length(max = 32, message = "{zto.intl.billCode.must.match.length}")
    private String billCode;

    @NotBlank(message = "{zto.intl.customerCode.must.not.be.blank}")
    @Length(max = 50, message = "{zto.intl.customerCode.must.match.length}")
    private String customerCode;

    /**
     * 货主编码
     */
    @NotBlank(message = "{zto.intl.customerNo.must.not.be.blank}")
    @Length(max = 32, message = "{zto.intl.customerNo.must.match.length}")
    private String customerNo;

    @Length(max = 50, message = "{zto.intl.warehouseCode.must.match.length}")
    private String productCode;

    @Length(max = 50, message = "{zto.intl.warehouseCode.must.match.length}")
    private String warehouseCode;

    @Length(max = 255, message = "{zto.intl.remark.must.match.length}")
    private String remark;

    /**
     * Used by Lombok's equals so that only this type compares equal.
     */
    public boolean canEqual(Object o) {
        return o instanceof OrderCancelReqBO;
    }
}
