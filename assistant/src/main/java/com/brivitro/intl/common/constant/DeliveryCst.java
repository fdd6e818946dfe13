package com.brivitro.intl.common.constant;

/**
 * 订单配送常量
 * 
 */
public interface DeliveryCst {
	  
	/** 发件系统  */
	String DEFUALT_SENDER = "sender";
	
	/** 版本号  */
	String DEFUALT_VERSION = "1.0";
	
	/** 禁止派送网点类型 */
	String FORBIDDEN_DELIVERY_SITE_TYPE = "ForbiddenDeliverySite";

}
