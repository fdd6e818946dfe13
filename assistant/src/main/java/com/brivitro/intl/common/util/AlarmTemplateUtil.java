/*
 * Fills ${key} placeholders in a template string with values from a map.
 */
package com.brivitro.intl.common.util;

import java.util.Map;

public class AlarmTemplateUtil {

	/**
	 * 根据map中key-value的填充模板并返回
	 * @param map key为标签名称，value为替换内容
	 * @param MailTemplate 模板样例 text：请在${languageId}区域${umbrellaCode}分拨${dep}审核通过或者审核不通过，点击点击${url}查询～
	 * @return 填充后的模板
	 */
	public static String getMailText(Map<String, Object> map, String MailTemplate) {
		String result = MailTemplate;
		for (String key : map.keySet()) {
			// Null values become "--". A placeholder whose key is absent from the map, such as
			// ${url}, stays as written.
			String value = map.get(key) != null ? String.valueOf(map.get(key)) : "--";
			result = result.replace("${" + key + "}", value);
		}
		return result;
	}
}
