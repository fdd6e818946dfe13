/*
 * Response to a callback batch, made of a return code and a list of strings.
 */
package com.brivitro.intl.common.facade.bo.req.bc;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WsOrderCallbackResBO implements Serializable {

    /**
     * serialVersionUID : -9005552014135504186L
     */
    private static final long serialVersionUID = -9005552014135504186L;
    /**
     * 返回码
     */
    private String  rtnCode;

    /**
     * Each entry is a plain string; nothing here ties it to a request entry.
     */
    private java.util.List<String> rtnList;
}
