/*
 * Wraps a header and a label body for a label request; both must be non-null, and @Valid makes
 * validation cascade into each one.
 */
package com.brivitro.intl.common.facade.bo.req;

import lombok.Data;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Data
public class ExportOperationLabelReqDTO {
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
    private ExportOperationLabelBody body;
}
