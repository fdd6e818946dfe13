/*
 * Label request data: tracking numbers as a duplicate-free Set, plus a logo flag string.
 */
package com.brivitro.intl.common.facade.bo.req;

import lombok.Data;

import java.util.Set;

@Data
public class ExportOperationLabelBody {

    /**
     * 转单号
     */
    private Set<String> trackingNos;

    /**
     * 是否有logo
     */
    private String haveLogo;
}
