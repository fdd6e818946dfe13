/*
 * Holds one order item's request data: identity, price and quantity, unit, material, weight,
 * dimensions, barcode and customs details such as currency, origin country and duty. Lombok @Data
 * generates its getters, setters, equals, hashCode and toString.
 */
package com.brivitro.intl.common.facade.bo.req;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class K9OrderItemReqBO implements Serializable {
    /**
     * Kept fixed so that serialized instances stay readable after the class changes; changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 8937217882998937096L;
    /**
     * 物品ID
     */
    private String itemId;
    /**
     * 物品名称
     */
    private String itemName;

    /**
     * 物品方言名称
     */
    private String itemNameDialect;
    /**
     * 物品单价
     */
    private BigDecimal itemUnitPrice;

    /**
     * 物品数量
     */
    private Long itemQuantity;

    /**
     * 物品单位
     */
    private String itemUnit;

    /**
     * 物品备注
     */
    private String itemRemark;

    /**
     * 物品材料
     */
    private String itemMaterial;

    /**
     * 物品重量
     */
    private BigDecimal itemWeight;

    /**
     * 物品性质
     */
    private String itemRule;

    /**
     * 物品类型
     */
    private String itemType;

    /**
     * 长
     */
    private BigDecimal length;

    /**
     * 宽
     */
    private BigDecimal width;

    /**
     * 高
     */
    private BigDecimal high;

    /**
     * 商品条码
     */
    private String sku;

    /**
     * 外币种类 例USD
     */
    private String currencyType;

    /**
     * 制造国家二字码
     */
    private String makeCountry;

    /**
     * 关税
     */
    private BigDecimal dutyMoney;

    /**
     * 销售渠道
     */
    private String salePath;

    /**
     * 是否保价
     */
    private Byte blInsure;

    /**
     * Lombok's generated equals calls this on the other object, so only instances of this type
     * compare equal. Each field is compared with equals, so a unit price of 1.0 does not equal
     * 1.00, because BigDecimal equality includes scale.
     */
    public boolean canEqual(Object o) {
        return o instanceof K9OrderItemReqBO;
    }
}
