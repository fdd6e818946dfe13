package com.transsion.infra.gateway.core.bean;

import unnamed.JsonField;

/**
 * 网关接口数据返回类
 */
public class GatewayResponse {
    /**
     * error_code 接口状态
     */
    @JsonField(name = "error_code")
    public String errorCode;
    /**
     * data 接口数据
     */
    @JsonField(name = "data")
    public String data;
    /**
     * error_msg 错误提示语
     */
    @JsonField(name = "error_msg")
    public String errorMsg;
}
