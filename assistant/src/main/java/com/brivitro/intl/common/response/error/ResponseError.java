/*
 * Error detail holding a code, a message, the raw message and optional validation errors; null or
 * empty parts are omitted from the JSON.
 */
package com.brivitro.intl.common.response.error;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Data
public class ResponseError implements Serializable {

    private static final long serialVersionUID = -9159367921459321466L;
    private String code;
    private String message;
    private String rawMessage;
    private ValidationError validationError;

}
