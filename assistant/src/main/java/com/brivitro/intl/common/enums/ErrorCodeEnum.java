/*
 * Pairs each user-side error code string with its message and exposes both through IErrorCode;
 * JsonUtil passes ERROR_CODE_A0402 to BusinessException when it cannot build a parser, writer or
 * type.
 */
package com.brivitro.intl.common.enums;

import com.brivitro.intl.common.exception.IErrorCode;

/**
 * 错误码: A 开头为用户端错误
 */
public enum ErrorCodeEnum implements IErrorCode {

    ERROR_CODE_A0402("A0402", "无效的用户输入");

    private final String code;
    private final String message;

    ErrorCodeEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
