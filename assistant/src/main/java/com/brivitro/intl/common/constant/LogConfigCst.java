package com.brivitro.intl.common.constant;

/**
 * 日志常量
 *
 */
public class LogConfigCst {

    /**
     * 默认创建人员
     */
    public static final String DEFUALT_CREATER = "creater";
}
