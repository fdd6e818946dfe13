/*
 * The order export response, made of the shared head and the generic result body.
 */
package com.brivitro.intl.common.facade.bo.res;

import lombok.Data;

@Data
public class ExportOperationOrderResDTO {
    private ExportOperationResHead head;

    private ExportOperationResBody body;
}
