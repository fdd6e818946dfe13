/*
 * Maps every order source to a byte code and a Chinese remark, with lookups in both directions.
 * Codes are resolved through ENUM_MAP, built once from values() when the class initialises, while
 * remarks are found by scanning the constants. getEnumByKey narrows an int and delegates to
 * getEnum, and a lookup that finds nothing returns null, so callers must check the result.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public enum OrderSourceEnum {

    IMPORT((byte) 0,"excel导入"),
    ORDER_BY_ONE((byte) 1,"逐个下单"),
    INTERFACE_DOCKING((byte) 2,"接口对接"),
    PALM_ZTO((byte) 3,"掌中通对接"),
    STAFF_REORDER((byte) 4,"客服补单"),
    INTL_WECHAT_ORDER((byte) 5, "微信下单"),
    INTL_WEB_ORDER((byte) 6,"WEB下单"),
    INTL_SITE_ORDER((byte) 7,"网点下单"),
    INTL_WECHAT_APPLET((byte) 8,"国际微信小程序"),
    HK_MACAO_ORDER((byte) 10,"港澳件"),
    PALM_ZTO_PARTS((byte) 11,"掌中通出口散件"),
    WWE_EXPORT_ORDER((byte) 15,"WWE代取件"),
    HK_NATIVE_ORDER((byte) 18,"香港本地件"),
 	PLUTOS_ORDER((byte) 19,"国际下单平台"),
    TH_LOCAL_ORDER((byte) 20,"泰国本地件"),
    OBL_ORDER((byte) 21,"OBL中美专线"),
    KH_VN_ORDER((byte) 22,"柬越件"),
    KY_SG_ORDER((byte) 23, "新加坡快运"),
    KY_MY_ORDER((byte) 24,"马来西亚快运"),
    YSD_ORDER((byte) 25, "雅顺达专线"),
    CC_HTT((byte) 26,"CC-海淘通专线"),
    CC_XHS((byte) 27,"CC-八达通专线"),
    CUSTOMER_ORDER((byte) 28,"C端下单"),
    KY_PICKUP((byte) 29,"快运代取件"),
    TAIWAN_ORDER((byte) 30,"台湾件"),
    CC_WH((byte) 31,"CC-威海专线"),
    CAINIAO((byte) 32,"菜鸟集运仓"),
    GUANG_ZHOU_VN_ORDER((byte) 33,"广州集运_越南"),
    GUANG_ZHOU_KH_ORDER((byte) 34,"广州集运_柬埔寨"),
    GUANG_ZHOU_TH_ORDER((byte) 35,"广州集运_泰国"),
    GUANG_ZHOU_MM_ORDER((byte) 36, "广州集运_缅甸"),
    GUANG_ZHOU_LA_ORDER((byte) 37, "广州集运_老挝"),
    AIRMAIL_ORDER((byte) 38, "航邮C端出口件"),
    DPE_VN_ORDER((byte) 39, "DPE_越南"),
    DPE_KH_ORDER((byte) 40, "DPE_柬埔寨"),
    DPE_TH_ORDER((byte) 41, "DPE_泰国"),
    DPE_MM_ORDER((byte) 42, "DPE_缅甸"),
    DPE_LA_ORDER((byte) 43, "DPE_老挝"),
    JUN_FENG_VN_ORDER((byte) 44, "君丰_越南"),
    JUN_FENG_KH_ORDER((byte) 45, "君丰_柬埔寨"),
    JUN_FENG_TH_ORDER((byte) 46, "君丰_泰国"),
    JUN_FENG_MM_ORDER((byte) 47, "君丰_缅甸"),
    JUN_FENG_LA_ORDER((byte) 48, "君丰_老挝"),
    PLUTOS_ORDER_VN((byte) 49,"国际下单平台-越南"),
    PLUTOS_ORDER_KH((byte) 50,"国际下单平台-柬埔寨"),
    AFRICA_EXPORT_GHA((byte) 51,"中非出口件-加纳"),
    AFRICA_EXPORT_UGA((byte) 52,"中非出口件-乌干达"),
    AFRICA_EXPORT_KE((byte) 53,"中非出口件-肯尼亚"),
    AFRICA_EXPORT_NG((byte) 54,"中非出口件-尼日利亚"),
    SOU_YOU((byte) 55,"搜优东南亚5国"),
    EXPORT_OPERATION((byte) 56,"出口作业")
    ;



    /**
     * toMap fails class initialisation on a duplicate code, so every code must be unique. Gaps
     * such as 9, 12-14, 16 and 17 are simply unmapped.
     */
    private static final Map<Byte, OrderSourceEnum> ENUM_MAP = Arrays.stream(OrderSourceEnum.values()).collect(Collectors.toMap(OrderSourceEnum::getCode,Function.identity()));
    /**
     * Boxed so getCode feeds ENUM_MAP's Byte keys directly; the codes here run from 0 to 56, all
     * inside byte range, so none of them wraps.
     */
    private Byte code;
    /**
     * Remarks are distinct across the constants, so the first match in getEnumByRemark is the only
     * match; matching is exact, and a null argument returns null because no constant has a null
     * remark.
     */
    private String remark;

    public static OrderSourceEnum getEnumByKey(int key){
        // The int is narrowed to a byte, so values outside -128..127 wrap: 257 becomes 1 and
        // returns ORDER_BY_ONE.
        return getEnum(Integer.valueOf(key).byteValue());
    }

    /**
     * Linear scan. It returns the first constant whose remark matches, or null when none does.
     */
    public static OrderSourceEnum getEnumByRemark(String remark){
        OrderSourceEnum[] values = OrderSourceEnum.values();
        for (OrderSourceEnum value : values) {
            if (StringUtils.equals(remark,value.getRemark())){
                return value;
            }
        }
        return null;
    }



    /**
     * Constants are built before static fields, so the constructor cannot add itself to ENUM_MAP;
     * the map is filled from values() afterwards, which is why ENUM_MAP must stay a static field
     * initialised after the constants.
     */
    private OrderSourceEnum(Byte code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    public static OrderSourceEnum getEnum(Byte code){
        // Returns null for a code with no constant.
        return ENUM_MAP.get(code);
    }

    public Byte getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}
