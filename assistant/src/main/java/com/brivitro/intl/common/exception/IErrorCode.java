package com.brivitro.intl.common.exception;

/**
 * 错误码基础类
 */
public interface IErrorCode {
    /**
     * 获取错误码值
     *
     * @return {@link String}
     */
    String getCode();
    
    /**
     * 获取错误码信息
     *
     * @return {@link String}
     */
    String getMessage();
}
