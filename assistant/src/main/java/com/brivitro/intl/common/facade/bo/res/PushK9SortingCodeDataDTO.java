/*
 * Payload of PushK9SortingCodeResDTO: two strings, with Lombok-generated accessors, equality and
 * toString.
 */
package com.brivitro.intl.common.facade.bo.res;

import lombok.Data;

/**
 * @Description: 同步暂存区
 */

@Data
public class PushK9SortingCodeDataDTO {

    /**
     * 分拨中心信息
     */
    private String sortingYards;

    private String destination;


}
