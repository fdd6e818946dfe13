/*
 * Pairs the shared header with an ExportOperationBody; @NotNull rejects a missing part, and @Valid
 * applies each part's own constraints during validation.
 */
package com.brivitro.intl.common.facade.bo.req;

import lombok.Data;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Data
public class ExportOperationReqDTO {

    /**
     * 请求头信息
     */
    @NotNull(message = "{请求头信息不能为空}")
    @Valid
    private ExportOperationHead head;

    /**
     * 请求正文信息
     */
    @NotNull(message = "{请求body信息不能为空}")
    @Valid
    private ExportOperationBody body;
}
