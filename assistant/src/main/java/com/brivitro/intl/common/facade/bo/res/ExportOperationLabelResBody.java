/*
 * The label export response body, holding a list of Label groups.
 */
package com.brivitro.intl.common.facade.bo.res;

import java.util.List;

import lombok.Data;

@Data
public class ExportOperationLabelResBody {

    private List<Label> labels;

}
