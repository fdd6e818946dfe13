/*
 * Groups export-order operation codes into four nested enums, one per action, so a caller picks
 * the enum for the action and the constant for the channel. The leading digit of each code shows
 * the action: 1 for add, 2 for update, 3 for cancel and 4 for get. Codes are strings and no nested
 * enum has a lookup method, so callers compare getCode with equals.
 */
package com.brivitro.intl.common.enums;

/**
 * @Description: 出口订单操作类型---区分各渠道的类别
 */
public class ExportOrderOperateTypeEnum {

    /**
     * Add codes run consecutively from 1000 to 1019.
     */
    public enum EXPORT_ADD {

        ZTO_COMMON("1000", "示例单号新增订单"),
        COMMON("1001", "非示例单号新增订单"),
        YDH("1002", "客户甲订单新增"),
        KY("1003", "示例快运"),
        INTL_C("1004", "国际C端出口件"),
        OBL("1005", "OBL中美专线"),
        YDH_G("1006", "客户甲订单-支持国内揽收"),
        YSD("1007", "客户乙出口专线"),
        KY_PICKUP("1008", "快运代取件"),
        TAIWAN("1009", "台湾件"),
        GZJY("1010", "广州集运"),
        AIRMAIL("1011","航邮C端出口件"),
        AFRICAN_EXPRESS("1012","中非件订单新增"),
        HK_MACAO_EXPRESS("1013","港澳件订单新增"),
        LAI_ZAN_BAO("1014", "客户丙泰国"),
        KA_EXPRESS("1015", "KA泰国件"),
        LAI_ZAN_BAO_VN("1016", "客户丙越南"),
        PULL_CJ_NO("1017", "拉取CJ NO"),
        PUSH_EXPORT_OPERATION_MY("1018","推送出口作业马来西亚"),
        DOMESTIC_SETTLE_ORDER("1019","国内总对总下单")

        ;

        public String code;
        public String message;

        EXPORT_ADD(String code, String message){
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

    /**
     * Query codes sit in the 4000 band even though this enum is declared second.
     */
    public enum EXPORT_GET {
        COMMON("4001", "通用订单查询"),
        YDH_ORDER_LABEL("4002", "获取客户甲订单的面单信息"),
        ;

        public String code;
        public String message;

        EXPORT_GET(String code, String message){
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

    public enum EXPORT_UPDATE {
        COMMON("2001", "通用订单更新"),
        YDH_ORDER_LABEL("2002", "保存客户甲订单的面单信息"),
        CAMBODIA_APPLET_UPDATE("2005", "柬埔寨专线-小程序订单-更新"),
        /**
         * Five-digit codes extend 2005 for its variants, so a prefix test on "2005" would match
         * all three Cambodia entries, while equals keeps them apart.
         */
        CAMBODIA_APPLET_AND_K9_UPDATE("20051", "柬埔寨专线-小程序订单-10654-更新"),
        CAMBODIA_APPLET_AND_EXPORT_OPERATION_UPDATE("20052", "柬埔寨专线-小程序订单-1349-更新"),
        YDH_ORDER_UPDATE("2006", "客户甲订单更新"),
        YSD_ORDER_UPDATE("2007", "客户乙订单更新"),
        KY_PICKUP_UPDATE("2008", "快运代取件订单更新"),
        AFRICAN_EXPRESS("2009","中非件订单更新"),
        FRAGMENT_EXPRESS("2010","华东C端件更新"),
        ;

        public String code;
        public String message;

        EXPORT_UPDATE(String code, String message){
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

    /**
     * Cancel codes run from 3001 to 3004. COMMON ends in 001 in the update, cancel and get enums,
     * whereas in the add enum 1001 belongs to COMMON and 1000 to the entry before it.
     */
    public enum EXPORT_CANCEL {
        COMMON("3001", "通用订单取消"),
        YDH("3002", "客户甲订单取消"),
        AFRICAN_EXPRESS("3003", "中非件订单取消"),
        FRAGMENT_EXPRESS("3004", "散件取消"),
        ;

        public String code;
        public String message;

        EXPORT_CANCEL(String code, String message){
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
}
