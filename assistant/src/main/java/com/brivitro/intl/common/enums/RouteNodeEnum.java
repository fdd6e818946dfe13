/*
 * Defines when a route node runs, under integer codes 1 to 3: synchronously when an order is
 * received, asynchronously through a generated task, or otherwise.
 */
package com.brivitro.intl.common.enums;

public enum RouteNodeEnum {

    SYNCH_EXECUTE(1, "接收订单时同步执行"),

    ASYNC_EXECUTE(2, "接收订单后产生任务异步处理"),

    OTHER(3,"其它，如：出库；后续定义");

    private Integer code;

    private String name;

    RouteNodeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Calls equals on each stored code, so a null argument returns null instead of throwing; 2
     * yields ASYNC_EXECUTE.
     */
    public static RouteNodeEnum getEnum(Integer code){
        for(RouteNodeEnum rne : RouteNodeEnum.values()){
            if(rne.code.equals(code)) return rne;
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
