/*
 * Carries the validation limits for one value: a required flag, numeric and date bounds, and a
 * list. Lombok generates the accessors, builder and constructors.
 */
package com.brivitro.intl.common.template;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class VerifyTemplate {
	/**
	 * 校验是否为空
	 */
	private boolean need;
	/**
	 * 验证最小值
	 */
	private BigDecimal min;
	/**
	 * 验证最大值
	 */
	private BigDecimal max;
	/**
	 * 时间验证起始值
	 */
	private Date start;
	/**
	 * 时间验证结束值
	 */
	private Date end;
	/**
	 * 验证list
	 */
	private List arrays;

	public boolean canEqual(Object o) {
		return o instanceof VerifyTemplate;
	}
}
