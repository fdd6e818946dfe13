/*
 * Generic result wrapper that carries a success flag, an optional message, a payload and an extra
 * object. When Jackson serializes it, null or empty fields are left out.
 */
package com.brivitro.intl.common.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Data
public class ApiResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean status;
    public String msg;
    public T data;
    public Object extended;

    /**
     * Shorthand for a successful result: status becomes true, while msg and extended stay null.
     */
    public ApiResult(T data) {
        this(data, true);
    }

    private ApiResult(T data, boolean status) {
        super();
        this.data = data;
        this.status = status;
    }

    public ApiResult(boolean status,String msg,T data, Object extended) {
        super();
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.extended = extended;
    }
    public ApiResult(String msg, boolean status) {
        super();
        this.msg = msg;
        this.status = status;
    }
}
