/*
 * Lists log types, each with a numeric code and a message. The codes fall in three series:
 * 1001–1003, 2001–2003 and 3001. A static linear scan turns a code back into its message.
 */
package com.brivitro.intl.common.enums.africa;

/**
 * 日志类型常量
 */
public enum LogTypeEnum {

    /**
     * json转为非洲轨迹明细对象
     */
    JSON_TO_AFRICA_TRACK_DETAIL_OBJECT(1001,"JSON非洲轨迹明细对象"),

    /**
     * json转非洲运单轨迹对象
     */
    JSON_TO_AFRICA_MAIL_TRACK_OBJECT(1002,"JSON转非洲运单轨迹对象"),

    /**
     * 轨迹订阅监听异常
     */
    SUB_TRACK_CALLBACK_ERROR(1003,"轨迹订阅监听异常"),

    /**
     * 解析运单binlog异常
     */
    PARSE_ORDER_BINLOG_ERROR(2001,"解析运单binlog异常"),

    /**
     * 解析订单binlog异常
     */
    PARSE_PER_ORDER_BINLOG_ERROR(2002,"解析订单binlog异常"),

    /**
     * 非洲站点新增任务失败
     */
    AFRICA_ADD_WORK_ERROR(2003,"非洲站点新增任务失败"),


    /**
     * 推送赫德订单失败
     */
    PUSH_HART_ORDER_ERROR(3001,"推送赫德订单失败"),


    ;

    private Integer code;
    private String message;
    /**
     * Scans the constants in declaration order and returns the first message whose code equals the
     * key. For example, 2002 gives "解析订单binlog异常".
     */
    public static String getMessByKey(int key){
        for(LogTypeEnum lte : values()){
            if(key == lte.code.intValue()){
                return lte.message;
            }
        }
        // Any key outside the declared codes, such as 1004, returns null.
        return null;
    }
    LogTypeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }

}
