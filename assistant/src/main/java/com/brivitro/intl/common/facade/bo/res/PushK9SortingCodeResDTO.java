/*
 * Response wrapper pairing a code and message string with a PushK9SortingCodeDataDTO payload.
 */
package com.brivitro.intl.common.facade.bo.res;

import lombok.Data;

/**
 * @Description: 同步暂存区返回
 */
@Data
public class PushK9SortingCodeResDTO {

    private String code;

    private String msg;

    private PushK9SortingCodeDataDTO data;


}
