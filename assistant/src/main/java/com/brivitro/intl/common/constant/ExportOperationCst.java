/*
 * Default values and parameter names for order create, order update and label requests. These
 * include sender, version, message way and format, plus fallback values for zip, package count and
 * custom type.
 */
package com.brivitro.intl.common.constant;

/**
 * 
 * ExportOperationCst.java
 */

public class ExportOperationCst {
     
	/** 发件系统  */
	public static final String DEFUALT_SENDER = "zto";
	
	/** 版本号  */
	public static final String DEFUALT_VERSION = "2.2";
	
	/** 协议 */
	public static final String DEFUALT_MESSAGE_WAY = "request";
	
	public static final String DEFUALT_FORMAT = "json";
	
	
	// 接口服务发件方CODE
		public static final String CUSTOMER = "customer";
		/**
		 * These are key names, not values: each string equals the key it names, such as token or
		 * url.
		 */
		public static final String TOKEN = "token";
		public static final String URL = "url";
		public static final String TOKEN_KEY = "tokenKey";

		public static final String DEFAULT_HAVE_LOGO = "Y";
		
		/**
		 * The label, create and update service names share the coe. prefix and differ only in the
		 * last segments.
		 */
		public static final String DEFAULT_LABEL_SERVICE_NAME = "coe.label.get";

		public static final String DEFUALT_SERVICE_NAME = "coe.order.create";
		
		public static final String DEFUALT_UPDATE_SERVICE_NAME = "coe.order.update";
		
		/**
		 * Same text as DEFUALT_SENDER, so either constant yields the same string.
		 */
		public static final String DEFUALT_SHIPPER_COMPANY_NAME = "zto";
		
		/** 邮编默认值 */
		public static final String DEFUALT_ZIP = "123456";
		
		/** 中通自定义件数 */
		public static final Integer DEFUALT_PACKAGE_QUANTITY = 1;
		
		/** 自定义类型 */
		public static final String DEFUALT_CUSTOM_TYPE = "QT";
}
