/*
 * Holds one long value that fastjson maps to and from the JSON key time.
 */
package com.transsion.infra.gateway.core.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TimeBean {
    /**
     * time 接口服务时间戳
     */
    @JSONField(name = "time")
    public long time;
}
