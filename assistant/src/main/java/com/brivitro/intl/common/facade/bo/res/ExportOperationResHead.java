/*
 * The message head shared by both export responses, carrying identity, timing, routing, version
 * and service name as strings.
 */
package com.brivitro.intl.common.facade.bo.res;

import lombok.Data;

@Data
public class ExportOperationResHead {

    private String messageId;

    private String messageTime;

    private String messageWay;

    private String sender;

    private String receiver;

    private String version;

    private String serviceName;
}
