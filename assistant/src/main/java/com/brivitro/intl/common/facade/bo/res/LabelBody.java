/*
 * One label entry that links a tracking number and an order id to a label URL.
 */
package com.brivitro.intl.common.facade.bo.res;

import lombok.Data;

@Data
public class LabelBody {

    private String trackingNo;

    private String orderId;

    private String labelUrl;
}
