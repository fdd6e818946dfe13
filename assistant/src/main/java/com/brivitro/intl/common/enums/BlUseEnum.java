/*
 * Gives the use states of a record, stored as Short codes 0, 1 and 2 with Chinese remarks.
 */
package com.brivitro.intl.common.enums;

public enum BlUseEnum {

	NO_USE((short) 0, "未使用"),
	USE((short) 1, "使用"),
	CANCEL((short) 2, "取消");

	BlUseEnum(Short code, String remark) {
		this.code = code;
		this.remark = remark;
	}

	private Short code;

	private String remark;

	public Short getCode() {
		return code;
	}

	public String getRemark() {
		return remark;
	}
}
