/*
 * Serializable order-acceptance response carrying just the order number.
 */
package com.brivitro.intl.common.facade.bo.res.bc;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

/***
 *  接单响应
 */
@Data
@Builder
public class IntlBcOrderResBO implements Serializable {

    private static final long serialVersionUID = -215243973440145503L;

    private String orderNo;

    /**
     * The Lombok builder's build() calls this constructor, since it takes every field in
     * declaration order.
     */
    public IntlBcOrderResBO(String orderNo) {
        this.orderNo = orderNo;
    }
}
