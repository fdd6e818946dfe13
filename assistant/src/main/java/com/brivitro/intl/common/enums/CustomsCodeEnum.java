/*
 * Pairs customs declarant codes with Chinese names. The type is marked deprecated, and every code
 * in it also appears in CustomsPlatformEnum under a different constant name.
 */
package com.brivitro.intl.common.enums;

/**
 * 报关方代码
 */
@Deprecated
public enum CustomsCodeEnum {

	/**
	 * 报关方代码(code)和名称(name)映射
	 */
	CUSTOMS_CODE_HNBS("HNBSWLZXNEW", "河南保税物流中心(统一版)"),
	CUSTOMS_CODE_HNZB("HNZBQZSGJ", "河南郑州综保区(统一版+国检)"),
	CUSTOMS_CODE_GZHO("GZHOUEPORT", "广州电子口岸"),
	CUSTOMS_CODE_HZCU("HZCUSTOMSNEW", "杭州电子口岸(统一版)"),
	CUSTOMS_CODE_JXCU("JXCUSTOMS", "江西电子口岸"),
	CUSTOMS_CODE_GZCU("GZCUSTOMS", "海关总署"),
	CUSTOMS_CODE_NBCU("NBCUSTOMS", "宁波口岸"),
	CUSTOMS_CODE_TJCU("TJCUSTOMS", "天津电子口岸"),
	CUSTOMS_CODE_GDZJ("GDZJCUSTOMS", "广东智检"),
	CUSTOMS_CODE_BJCU("BJCUSTOMS", "北京电子口岸"),
	CUSTOMS_CODE_FJCU("FJCUSTOMS", "福建口岸(统一版)"),
	CUSTOMS_CODE_SZCU("SZCUSTOMS", "深圳口岸"),
	CUSTOMS_CODE_SHCB("SHCBTCUSTOMS", "上海跨境电子商务公共服务平台"),
	CUSTOMS_CODE_CQCU("CQCUSTOMS", "重庆口岸(统一版)"),
	CUSTOMS_CODE_SDCU("SDCUSTOMS", "山东电子口岸"),
	CUSTOMS_CODE_DLCU("DLCUSTOMS", "大连口岸"),
	CUSTOMS_CODE_DLGJ("DLGJCUSTOMS", "大连口岸（海关+国检）"),
	CUSTOMS_CODE_CDCU("CDCUSTOMS", "成都跨境"),
	CUSTOMS_CODE_TZCU("TZCUSTOMS", "泰州口岸"),
	CUSTOMS_CODE_XACU("XACUSTOMS", "西安口岸(统一版)"),
	/**
	 * Catch-all entry; no method here maps unknown codes to it, so callers must choose it
	 * themselves.
	 */
	CUSTOMS_CODE_OTHER("OTHERCUSTOMS", "其他"),
	;


	/**
	 * Code strings are the values matched against elsewhere and are not all in one format, e.g.
	 * HNBSWLZXNEW versus GZCUSTOMS.
	 */
	private String code;

	private String name;


	CustomsCodeEnum(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

}
