/*
 * Carries one order line (SKU id, quantity and unit price) with Bean Validation constraints, which
 * are checked only when a validator runs on the object; the messages in braces are bundle keys.
 * itemId must be non-blank and at most 50 characters, and quantity must be non-null and between 0
 * and 9999999999. Price must be non-null with at most 8 integer and 5 fraction digits, so
 * 12345678.12345 passes but 123456789 fails.
 */
package com.brivitro.intl.common.facade.bo.req.bc;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.validation.constraints.Digits;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * @description 订单详情请求对象
 **/
@Data
public class IntlBcOrderItemReqBO implements Serializable {
    /**
     * Fixed serialization id: changing it breaks deserialization of instances written with the old
     * value.
     */
    private static final long serialVersionUID = 6029583998511153021L;

    /**
     * 商品SKU编号
     */
    @NotBlank(message = "{zto.intl.itemId.must.not.be.blank}")
    @Length(min = 0, max = 50, message = "{zto.intl.itemId.must.match.length}")
    private String itemId;

    /**
     * 商品数量
     */
    @NotNull(message = "{zto.intl.itemQuantity.must.not.be.null}")
    @Range(min = 0, max = 9999999999L, message = "{zto.intl.itemQuantity.must.match.range}")
    private Long itemQuantity;

    /**
     * 商品单价
     */
    @Digits(integer = 8, fraction = 5, message = "{zto.intl.itemUnitPrice.must.match.Digits}")
    @NotNull(message = "{zto.intl.itemUnitPrice.must.not.be.null}")
    private BigDecimal itemUnitPrice;
}
