/*
 * Holds the order's monetary totals and is checked when the enclosing request cascades into it.
 */
package com.brivitro.intl.common.facade.bo.req.bc;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class OrderEntity implements Serializable {
    private static final long serialVersionUID = 4731800294794682313L;
    @NotNull(message = "{zto.intl.tradeOrderValue.must.not.be.null}")
    @Digits(integer = 8, fraction = 5, message = "{zto.intl.tradeOrderValue.must.match.Digits}")
    private BigDecimal tradeOrderValue;

    @Digits(integer = 8, fraction = 5, message = "{zto.intl.totalShippingFee.must.match.Digits}")
    private BigDecimal totalShippingFee;

    public boolean canEqual(Object o) {
        return o instanceof OrderEntity;
    }

}
