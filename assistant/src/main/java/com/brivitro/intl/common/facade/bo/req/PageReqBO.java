/*
 * Carries page number and page size; both are boxed, so an absent value stays null, and Lombok's
 * @Data generates the accessors.
 */
package com.brivitro.intl.common.facade.bo.req;

import java.io.Serializable;

import lombok.Data;

/**
 * 分页请求对象: 页码与每页条数
 */
@Data
public class PageReqBO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer pageNo;

    private Integer pageSize;
}
