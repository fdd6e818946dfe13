/*
 * Carries a product code, a battery flag and an express business type as a serializable request,
 * with Lombok generating accessors, equals and hashCode.
 */
package com.brivitro.intl.common.facade.bo.req;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProductLineReqDTO implements Serializable {
    /**
     * 产品编码
     */
    private String code;

    /**
     * 是否带电
     */
    private Byte isBattery;

    /**
     * 速递业务类型
     */
    private String expressType;

    public boolean canEqual(Object o) {
        return o instanceof ProductLineReqDTO;
    }
}
