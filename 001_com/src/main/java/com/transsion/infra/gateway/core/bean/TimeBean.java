package com.transsion.infra.gateway.core.bean;

import unnamed.JsonField;

/**
 * Holds the server timestamp read from the JSON field "time".
 */
public class TimeBean {
    /**
     * time 接口服务时间戳
     */
    @JsonField(name = "time")
    public long time;
}
