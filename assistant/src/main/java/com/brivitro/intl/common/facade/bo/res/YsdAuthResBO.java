/*
 * Serializable authorization result holding an acknowledgement flag and two customer identifier
 * strings.
 */
package com.brivitro.intl.common.facade.bo.res;

import java.io.Serializable;

import lombok.Data;

/***
 * 授权对象
 */

@Data
public class YsdAuthResBO implements Serializable {

    private static final long serialVersionUID = -1L;

    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean ack;

    private String customer_id;

    private String customer_userid;
}
