/*
 * The label export response, made of the shared head and a label body.
 */
package com.brivitro.intl.common.facade.bo.res;

import lombok.Data;

@Data
public class ExportOperationLabelResDTO {

    private ExportOperationResHead head;

    private ExportOperationLabelResBody body;
}
