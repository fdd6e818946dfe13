/*
 * Request parameter names for method, app key and timestamp; the app key is sent under the name
 * appCode.
 */
package com.brivitro.intl.common.constant;

/**
 * DTS参数常量类
 *
 */
public class DtsParamCst {
    public static final String METHOD = "method";
    public static final String APP_KEY = "appCode";
    public static final String TIMESTAMP = "timestamp";
}
