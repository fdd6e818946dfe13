package com.transsion.infra.gateway.core.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 网关接口数据返回类
 */
public class GatewayResponse {
    /**
     * error_code 接口状态
     */
    @JSONField(name = "error_code")
    public String errorCode;
    /**
     * data 接口数据
     */
    @JSONField(name = "data")
    public String data;
    /**
     * error_msg 错误提示语
     */
    @JSONField(name = "error_msg")
    public String errorMsg;
}
