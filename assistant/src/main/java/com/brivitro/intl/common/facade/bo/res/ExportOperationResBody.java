/*
 * A generic result body in which success, the error details and the data are all kept as strings.
 */
package com.brivitro.intl.common.facade.bo.res;

import lombok.Data;

@Data
public class ExportOperationResBody {

    private String success;

    private String errorCode;

    private String errorMessage;

    private String data;
}
