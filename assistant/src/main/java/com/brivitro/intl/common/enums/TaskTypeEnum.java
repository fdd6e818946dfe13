/*
 * Lists task types, each with an integer code and a display message, and looks up a message from
 * its numeric code. The codes have gaps (4, 6, 8, 10, 11, 13 and so on), so a lookup scans every
 * constant rather than indexing by position.
 */
package com.brivitro.intl.common.enums;

/**
 * 任务类型枚举
 */
public enum TaskTypeEnum {

	/**
	 * 订单推送国内订单中心
	 */
	ORDER_TO_DOMESTIC_ORDER_CENTER(4,"订单推送国内订单中心"),

	/**
	 * 推送财金发放记录
	 */
	ORDER_TO_ZTRACE(6,"推送财金发放记录"),

	/**
	 * 订单推送出口作业系统
	 */
	ORDER_TO_EXPORT_OPERATION(8,"订单推送出口作业系统"),

	/**
	 * 订单推送tms
	 */
	ORDER_TO_TMS(10,"订单推送TMS"),

	/**
	 * 订单推送派送
	 */
	ORDER_TO_DELIVERY(11,"订单推送派送"),

	/**
	 * 下单成功--轨迹明细入库
	 */
	ORDER_TO_SUCCESS_TRACK_DETAIL(13,"下单成功--轨迹明细入库"),

	/**
	 * 订单推送K9--C端
	 */
	ORDER_TO_K9(14,"订单推送K9--C端"),

	/**
	 * 订单推送到华东客服系统
	 */
	ORDER_TO_ZTO_INTL(15,"订单推送到华东客服系统"),

	/**
	 * 订单推送到K9--柬埔寨快运
	 */
	ORDER_TO_K9_EXPRESS(16, "订单推送K9--柬埔寨快运"),

	/**
	 * 推运单到轨迹
	 */
	ORDER_TO_TRACK_EXPRESS(17,"推运单到轨迹"),

	/**
	 * 推送客服--直接入库
	 */
	ORDER_TO_ZTO_INTL_EXPRESS(18,"推送客服--直接入库"),

	/**
	 * 订单推送威盛
	 */
	ORDER_TO_WS(19,"订单推送威盛"),

	/**
	 * 订单推送银联
	 */
	ORDER_TO_UNION_PAY(20,"订单推送银联"),

	/**
	 * 订单推送华东客服--国际段报价算费
	 */
	ORDER_TO_ZTO_INTL_JIESHUAN_JOB(21,"订单推送华东客服--国际段报价算费"),

	/**
	 * 定阅国内订单状态--老的接口
	 */
	ORDER_TO_DOMESTIC_ORDER_TRACK_OLD(22,"订阅国内订单状态--老的接口"),

	/**
	 * 定阅国内运单状态--老的接口
	 */
	ORDER_TO_DOMESTIC_WAYBILL_TRACK_OLD(23,"订阅国内运单状态--老的接口"),

	/**
	 * 订单取消--轨迹明细入库
	 */
	ORDER_TO_CANCEL_TRACK_DETAIL(26,"订单取消--轨迹明细入库"),

	/**
	 * 订单推送K9--B端
	 */
	ORDER_TO_K9_BUSINESS(27,"订单推送K9--B端"),

	/**
	 * 订单推送K9--C端--更新
	 */
	ORDER_TO_K9_UPDATE(28,"订单推送K9--C端--更新"),

	/**
	 * 订单推送出口作业系统--更新
	 */
	ORDER_TO_EXPORT_OPERATION_UPDATE(29,"订单推送出口作业系统--更新"),

	/**
	 * 订单推送国内订单中心
	 */
	ORDER_TO_DOMESTIC_ORDER_CENTER_IMPORT(30,"订单推送国内订单中心 -- 全网下单"),


	/**
	 * 订单推送海关中台
	 */
	ORDER_TO_CUSTOMS_WAYBILL(31,"订单推送海关中台(报关)"),

	/**
	 * 订单推送海外分站
	 */
	ORDER_TO_OVERSEA(32, "订单推送海外分站"),


	/**
	 * 订单推送海淘通
	 */
	ORDER_TO_HAI_TAO_TONG(33, "订单推送海淘通"),

	/**
	 * 订单推送义达--更新
	 */
	ORDER_TO_YDH_UPDATE(35,"订单推送义达--更新"),

	/**
	 * 订单推送雅顺达--更新
	 */
	ORDER_TO_YSD_UPDATE(36,"订单推送雅顺达--更新"),

	/**
	 * 订单推送海关中台(海关履约)
	 */
	ORDER_TO_CUSTOMS_ORDER(37,"订单推送海关中台(海关履约)"),


	/**
	 * 订单推送中通快运下单
	 */
	ORDER_TO_ZTO_KY_ORDER(38, "订单推送中通快运下单"),
	/**
	 * 拉取k9分拣码
	 */
	PULL_K9_SORTING_CODE(39, "拉取k9分拣码"),

	/**
	 * 拉取基础资料分拣码
	 */
	PULL_BASIC_SORTING_CODE(40, "拉取基础资料分拣码"),
	/**
	 * The lone semicolon ends the constant list. The trailing comma before it lets new constants
	 * be added above this line without editing the previous one.
	 */
	;

	/**
	 * The code is stored as a boxed Integer and unboxed in getMessByKey. Every constant passes a
	 * literal here, so the value is never null.
	 */
	private Integer code;
	private String message;
	/**
	 * Compares the key with each constant's code in declaration order and returns the message of
	 * the first match. For example, key 11 gives "订单推送派送". All shown codes are distinct, but if a
	 * code were reused, the constant declared first would win.
	 */
	public static String getMessByKey(int key){
		for(TaskTypeEnum tte : values()){
			if(key == tte.code.intValue()){
				return tte.message;
			}
		}
		// An unknown code returns null, so callers must handle null. For example, key 5 or key 12
		// matches no constant.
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
