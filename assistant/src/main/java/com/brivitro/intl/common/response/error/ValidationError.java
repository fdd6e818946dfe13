/*
 * Validation failures split into global and per-field errors, each held as a string-to-string map;
 * empty maps are omitted from the JSON.
 */
package com.brivitro.intl.common.response.error;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Data
public class ValidationError implements Serializable {

    private static final long serialVersionUID = 5841501549337281190L;

    private Map<String, String> globalErrors;
    private Map<String, String> fieldErrors;

}
