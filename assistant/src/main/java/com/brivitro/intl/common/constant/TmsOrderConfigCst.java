/*
 * Default sender source, warehouse code and package count for orders pushed to the T system.
 */
package com.brivitro.intl.common.constant;

/**
 * 推送T系统默认值常量
 *
 */
public class TmsOrderConfigCst {

    public static final String DEFAULT_SENDER_SOURCE = "N";

    /**
     * 海外云仓仓库CODE
     */
    public static final String DEFAULT_WAREHOUSE_CODE = "ZHK01";

    public static final Integer DEFAULT_PACK_NUM = 1;
}
