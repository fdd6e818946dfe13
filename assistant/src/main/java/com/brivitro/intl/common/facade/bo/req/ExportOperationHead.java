/*
 * Holds the request header fields as plain strings with Lombok accessors; it has no constraints,
 * so validation cascaded into it never fails.
 */
package com.brivitro.intl.common.facade.bo.req;

import lombok.Data;

@Data
public class ExportOperationHead {

    /**
     * 报文Id
     */
    private String messageId;

    /**
     * 报文时间
     */
    private String messageTime;

    /**
     * 报文方式
     */
    private String messageWay;

    /**
     * 接口调用方
     */
    private String sender;

    /**
     * 报文版本号
     */
    private String version;

    /**
     * 接口名称
     */
    private String serviceName;

}
