/*
 * Describes one declared goods line for an export request. The Chinese description, unit price and
 * quantity are required, while currency, origin country and material carry no constraints.
 * BigDecimal keeps the declared unit price exact in decimal.
 */
package com.brivitro.intl.common.facade.bo.req;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 货明细申报
 */
@Data
public class GoodDeclaration {

    /** 英文商品描述 */
    @Length(max = 256, message = "英文商品描述字段不能超过256长度")
    private String nameEnglish;

    /** 中文商品描述 */
    @Length(max = 256, message = "中文商品描述字段不能超过256长度")
    @NotBlank(message = "中文商品描述字段不能为空")
    private String nameChinese;

    /** 单件申报价值 */
    @NotNull(message = "单件申报价值字段不能为空")
    private BigDecimal unitPrice;

    /** 单价价值币别 */
    private String unitCurrency;

    /** 商品件数 */
    @NotNull(message = "商品件数字段不能为空")
    private Long productQuantity;

    /** 原产国别 */
    private String originCountryCode;

    /** 商品材质 */
    private String material;

    /** Public counterpart of the equality check used by the generated equals */
    public boolean canEqual(Object o) {
        // Accepts any instance of this class or a subclass, and a subclass that overrides canEqual
        // can thereby refuse equality with a plain GoodDeclaration.
        return o instanceof GoodDeclaration;
    }

}
