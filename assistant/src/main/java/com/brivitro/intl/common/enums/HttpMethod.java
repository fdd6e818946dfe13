package com.brivitro.intl.common.enums;

import java.util.HashMap;
import java.util.Map;

import org.springframework.lang.Nullable;

/**
 * 用于表示HTTP请求方法，例如 {@code GET}, {@code POST}, etc。
 * 
 */
public enum HttpMethod {

	/**
	 * {@code GET} 方法，{@code GET} 指定要发送给服务器的HTTP请求类型
	 */
	GET,

	/**
	 * {@code HEAD} 方法
	 */
	HEAD,

	/**
	 * {@code POST} 方法，{@code POST} 指定要发送给服务器的HTTP请求类型
	 */
	POST,

	/**
	 * {@code PUT} 方法，{@code PUT},此方法会在服务器中存在则改之，不存在就创建对象
	 */
	PUT,

	/**
	 * {@code PATCH} 方法，{@code PATCH}类似put方法，此方法会在服务器中存在则改之，不存在则无
	 */
	PATCH,

	/**
	 * {@code DELETE} 方法，请求服务器删除指定资源
	 */
	DELETE,

	/**
	 * {@code OPTIONS} 方法, {@code OPTIONS} 是一种HTTP方法,它允许客户端找出Web API或服务器支持哪些HTTP方法
	 */
	OPTIONS,

	/**
	 * HTTP/1.1 {@code TRACE} 方法，{@code TRACE} 客户端接收到的请求与原始用户代理发送到TRACE请求时完全相同
	 */
	TRACE;


	/**
	 * 从方法名称到相应的枚举常量 {@code HttpMethod} 的组合
	 */
	private static final Map<String, HttpMethod> MAPPINGS = new HashMap<String, HttpMethod>(16);

	static {
		//初始化MAPPINGS，存入组合内容
		for (HttpMethod httpMethod : values()) {
			// Keyed by name(), so lookup is case-sensitive: "GET" resolves but "get" does not.
			MAPPINGS.put(httpMethod.name(), httpMethod);
		}
	}


	/**
	 * 将给定的方法名称解析为 {@code HttpMethod}。
	 *
	 * @param method 方法名称
	 * @return 相应的{@code HttpMethod}, 或 {@code null}
	 */
	@Nullable
	public static HttpMethod resolve(@Nullable String method) {
		// A null method gives null without touching the map. Any unknown or lower-case name also
		// gives null.
		return (method != null ? MAPPINGS.get(method) : null);
	}

	/**
	 * 确认此 {@code HttpMethod} 是否与给定的字符串值匹配。
	 *
	 * @param method 要匹配的字符串值
	 * @return {@code true} 如果它们匹配
	 */
	public boolean matches(String method) {
		// This is never null, so matches returns false for null, unknown or wrong-case input.
		return (this == resolve(method));
	}

}
