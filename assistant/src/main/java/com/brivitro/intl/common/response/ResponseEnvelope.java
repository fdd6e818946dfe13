/*
 * Wraps either a payload or a ResponseError together with a success flag. The static of factories
 * just forward to the constructors, and only getters are exposed, so the fields can't change after
 * construction. Null or empty fields are left out of the JSON.
 */
package com.brivitro.intl.common.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.brivitro.intl.common.response.error.ResponseError;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ResponseEnvelope<T> implements Serializable {

    private static final long serialVersionUID = -8669862887649063536L;

    private ResponseError error;
    private boolean success;
    private T data;

    /**
     * A ResponseError argument binds to the more specific of(ResponseError) overload, so it
     * becomes a failure rather than data.
     */
    public static <T> ResponseEnvelope<T> of(T data) {
        return new ResponseEnvelope<>(data);
    }

    public ResponseEnvelope(T data) {
        this(data, true);
    }

    private ResponseEnvelope(T data, ResponseError error, boolean success) {
        this.data = data;
        this.error = error;
        this.success = success;
    }

    /**
     * Failure path: the error constructor forces success to false and leaves data null.
     */
    public static <T> ResponseEnvelope<T> of(ResponseError error) {
        return new ResponseEnvelope<>(error);
    }

    /**
     * Sets the flag explicitly for a payload; error stays null.
     */
    public static <T> ResponseEnvelope<T> of(T data, boolean success) {
        return new ResponseEnvelope<>(data, success);
    }

    private ResponseEnvelope(T data, boolean success) {
        super();
        this.data = data;
        this.success = success;
    }

    public ResponseEnvelope(ResponseError error) {
        super();
        this.error = error;
        this.success = false;
    }

    public T getData() {
        return data;
    }

    public ResponseError getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }
}
