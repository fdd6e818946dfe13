package com.brivitro.intl.common.facade.bo.req;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 货物明细总申报
 */

@Data
public class GoodsSummary {

    /** 总申报价值 */
    @NotNull(message = "总申报价值字段不能为空")
    private BigDecimal totalDeclaredValue;

    /** 总申报价值币别 */
    private String totalDeclaredCurrency;

    /** Public counterpart of the equality check used by the generated equals */
    public boolean canEqual(Object o) {
        // Null gives false. Subclasses pass unless they override this, which the generated equals
        // relies on.
        return o instanceof GoodsSummary;
    }

}
