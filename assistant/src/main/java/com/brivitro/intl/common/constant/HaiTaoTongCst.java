package com.brivitro.intl.common.constant;

/**
 * 嗨淘通常量
 *
 */
public class HaiTaoTongCst {

    /**
     * 默认线路代码
     */
    public static final String DEFAULT_DEDICATED_LINE_CODE = "KIX-NGB";

    /**
     * 有温度管控线路代码
     */
    public static final String TJ_DEDICATED_LINE_CODE = "KIX-TSN";

    /**
     * 有温度仓库代码
     */
    public static final String TJ_WAREHOUSE_CODE = "US 001";

    /**
     * 进出口标志
     */
    public static final String DEFAULT_IMPORT_EXPORT_FLAG = "I";

    /**
     * 物流企业代码
     */
    public static final String DEFAULT_LOGISTICS_CODE = "ZTOINC";
}
