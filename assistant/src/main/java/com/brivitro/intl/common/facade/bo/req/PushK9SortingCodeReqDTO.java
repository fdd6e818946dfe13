/*
 * Carries a province, city and county as a request object, with Lombok generating accessors,
 * equals, hashCode and toString.
 */
package com.brivitro.intl.common.facade.bo.req;

import lombok.Data;

@Data
public class PushK9SortingCodeReqDTO {
    /**
     * 省
     */
    private String province;
    /**
     * 市
     */
    private String city;
    /**
     * 区
     */
    private String county;

    public boolean canEqual(Object o) {
        return o instanceof PushK9SortingCodeReqDTO;
    }
}
