package com.brivitro.intl.common.enums.africa;

/**
 * 任务类型常量
 */
public enum TaskTypeEnum {
    /**
     * 推送非洲运单轨迹
     */
    PUSH_AFRICA_MAIL_TRACK(1,"推送运单轨迹"),

    /**
     * 推送非洲轨迹明细
     */
    PUSH_AFRICA_TRACK_DETAIL(2,"推送轨迹明细"),

    /**
     * 订单推送到K9--下单
     */
    ORDER_TO_K9_CLIENT(11,"订单推送K9--下单"),

    /**
     * 订单推送K9--更新
     */
    PUSH_K9_CLIENT_UPDATE(12,"订单推送K9--更新"),

    /**
     * 订单推送K9--取消
     */
    PUSH_K9_CLIENT_CANCEL(13,"订单推送K9--取消"),

    PULL_K9_ORDER_LABEL(51,"获取K9面单"),
    /**
     * 推送赫德
     */
    PUSH_HART_ORDER(52,"推送赫德"),

    /**
     * 一条订单同步运单
     */
    SINGLE_PRE_ORDER_TO_BILL_ORDER(81,"一条订单同步运单"),

    /**
     * 总的订单同步运单
     */
    TOTAL_PRE_ORDER_TO_BILL_ORDER(82,"总的订单同步运单"),

    /**
     * 路由下发
     */
    ORDER_DISPATCH(83,"路由下发"),

    /**
     * 轨迹订阅监听
     */
    SUB_TRACK_CALLBACK(84,"轨迹订阅监听"),

    /**
     * Closes the constant list; new constants go above it.
     */
    ;

    private Integer code;
    private String message;
    /**
     * This enum has the same simple name as com.brivitro.intl.common.enums.TaskTypeEnum, but its codes
     * mean different things. Here 11 is "订单推送K9--下单", while there it is "订单推送派送". Check the
     * import. An unknown key returns null.
     */
    public static String getMessByKey(int key){
        for(TaskTypeEnum tte : values()){
            if(key == tte.code.intValue()){
                return tte.message;
            }
        }
        return null;
    }
    TaskTypeEnum(Integer code, String message) {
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
