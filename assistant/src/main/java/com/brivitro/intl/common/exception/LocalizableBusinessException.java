/*
 * Business exception built from a ResponseError. The error's code and message are copied into the
 * BusinessException at construction, and the whole ResponseError is kept so handlers can return it
 * unchanged. The second constructor also chains an underlying cause.
 */
package com.brivitro.intl.common.exception;

import com.brivitro.intl.common.response.error.ResponseError;

/**
 * 国际化业务异常.
 */
public class LocalizableBusinessException extends BusinessException {
    /**
     * 版本号
     */
    private static final long serialVersionUID = -7838711888481490789L;

    /**
     * 异常响应错误信息.
     */
    public ResponseError responseError;

    /**
     * 构造函数.
     *
     * @param responseError 错误
     */
    public LocalizableBusinessException(ResponseError responseError) {
        // A null responseError fails here with a NullPointerException before the field is
        // assigned.
        super(responseError.getCode(), responseError.getMessage());
        this.responseError = responseError;
    }

    /**
     * 构造函数.
     *
     * @param responseError 错误
     * @param cause         cause
     */
    public LocalizableBusinessException(ResponseError responseError, Throwable cause) {
        super(responseError.getCode(), responseError.getMessage(), cause);
        this.responseError = responseError;
    }

    /**
     * Get errors 错误信息.
     *
     * @return ResponseError.
     */
    public ResponseError getResponseError() {
        return responseError;
    }
}
