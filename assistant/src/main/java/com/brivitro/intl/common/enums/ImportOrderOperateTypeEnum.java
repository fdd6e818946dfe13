/*
 * Groups import-order operation codes into nested enums for add, update and cancel, each entry
 * pairing a string code with a description.
 */
package com.brivitro.intl.common.enums;

/**
 * @Description: 进口订单管理
 */
public class ImportOrderOperateTypeEnum {

    /**
     * Codes keep a leading zero: 01 for add, 02 for update and 03 for cancel, followed by a
     * two-digit entry number. Parsing "0101" as an integer gives 101, so compare them as strings.
     */
    public enum IMPORT_ADD {
        COMMON("0101", "通用进口订单新增"),
        BC_HTT("0102", "宁波客户丁日本CC专线"),
        BBC_PDD("0103", "BBC-拼多多下单"),
        CC_HTT("0104", "CC-宁波客户丁日本专线"),
        CC_XHS("0105", "CC-小红书专线"),
        BC_PDD("0106", "BC-拼多多下单"),
        CAINIAO("0107", "菜鸟下单(BC/BBC)"),
        ;

        public String code;
        public String message;

        IMPORT_ADD(String code, String message){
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
     * Holds a single entry, so every import update maps to code 0201.
     */
    public enum IMPORT_UPDATE {
        COMMON("0201", "通用进口订单更新"),

        ;

        public String code;
        public String message;

        IMPORT_UPDATE(String code, String message){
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
     * Like the update enum, this holds one entry, 0301.
     */
    public enum IMPORT_CANCEL {
        COMMON("0301", "通用进口订单取消"),
        ;

        public String code;
        public String message;

        IMPORT_CANCEL(String code, String message){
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
