/*
 * Wraps a list of callback entries so that one validation call checks all of them.
 */
package com.brivitro.intl.common.facade.bo.req.bc;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;

import lombok.Data;

/**
 * 封装的列表
 */
@Data
public class WsOrderCallbackReqValidBO implements Serializable {

    private static final long serialVersionUID = 6615222030087485377L;


    /**
     * Cascades validation into each element, but a null list is not rejected.
     */
    @Valid
    public List<WsOrderCallbackReqBO>  wsOrderCallbackReqBOList;

}
