/*
 * Lists customs declaration platforms, each as a code string with a Chinese name, and finds a
 * constant from its code by linear scan. It covers every code in the deprecated CustomsCodeEnum
 * plus further platforms, including separate export-declaration entries.
 */
package com.brivitro.intl.common.enums;

/**
 * 报关平台枚举类
 */
public enum CustomsPlatformEnum {

    /**
     * 报关平台编码和名称映射
     */
    ZONGSHU("GZCUSTOMS", "海关总署"),
    NBOPORT("NBCUSTOMS", "宁波口岸"),
    SHAICBT("SHCBTCUSTOMS", "上海跨境电子商务公共服务平台"),
    SHAICBT_EXPORT("SHCBTEXPORT", "上海跨境（出口申报平台）"),
    BJINGPORT("BJCUSTOMS", "北京电子口岸"),
    DLIAN("DLCUSTOMS", "大连口岸"),
    DLIANPORT("DLGJCUSTOMS", "大连口岸（海关+国检）"),
    FJIANPORT("FJCUSTOMS", "福建口岸(统一版)"),
    SDONGPORT("SDCUSTOMS","山东电子口岸"),
    SZHENPORT("SZCUSTOMS", "深圳口岸"),
    TJINPORT("TJCUSTOMS", "天津电子口岸"),
    TYUANPORT("TYCUSTOMS", "太原口岸"),
    YNANPORT("YNANCUSTOMS", "云南省公服"),
    ZZHOUZONGB("HNZBQZSGJ", "河南郑州综保区(统一版+国检)"),
    HNANEMAOYI("HNBSWLZXNEW", "河南保税物流中心(统一版)"),
    KMINGEMAOYI("KMINGEMAOYI", "昆明E贸易"),
    HZHOUEPORT("HZCUSTOMSNEW", "杭州电子口岸(统一版)"),
    JXIPORT("JXCUSTOMS", "江西电子口岸"),
    JXLNPORT("JXLNCUSTOMS", "龙南电子口岸"),
    NJINGPORT("NJINGCUSTOMS", "南京口岸"),
    CDOUEPORT("CDCUSTOMS", "成都跨境"),
    CQINGPORT("CQCUSTOMS", "重庆口岸(统一版)"),
    TZHOUPORT("TZCUSTOMS", "泰州口岸"),
    GZHOUEPORT("GZHOUEPORT", "广州电子口岸"),
    KMING_EXPORT("KMINGEXPORT","昆明口岸（出口申报平台）"),
    XANPORT("XACUSTOMS","西安口岸(统一版)"),
    YLI8DT("YLI8DT", "永利八达通"),
    WEIHAI("WEIHAI","威海快件"),
    /**
     * OTHERCUSTOMS is an ordinary entry; the lookup below does not fall back to it.
     */
    OTHER("OTHERCUSTOMS", "其他"),
    ;

    /**
     * Walks the constants in declaration order and returns the first one whose code equals the
     * argument exactly, case-sensitive.
     */
    public static CustomsPlatformEnum getCustomsPlatformByCode(String code) {
        for (CustomsPlatformEnum cpe : values()) {
            // The constant's own code is the receiver of equals, so a null argument just fails to
            // match instead of throwing.
            if (cpe.getCode().equals(code)) {
                return cpe;
            }
        }
        // An unknown or null code yields null, not OTHER, so callers must check the result.
        return null;
    }

    private String code;

    private String message;

    CustomsPlatformEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
