/*
 * Turns validation failures and throwables into text. One method flattens a
 * BeanValidationException's errors into name-to-message maps, and the other two render an
 * exception with its stack frames.
 */
package com.brivitro.intl.common.util;

import com.google.common.collect.Maps;
import com.brivitro.intl.common.exception.BeanValidationException;
import com.brivitro.intl.common.response.error.ValidationError;

import java.util.Map;

import org.springframework.validation.Errors;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

public final class ExceptionUtils {

	/**
	 *
	 * 方法用途：从校验结果中提取全局错误与字段错误<br>
	 * 拼接异常信息并返回.
	 *
	 */
	public static ValidationError getBeanValidationMessage(BeanValidationException exception) {
		ValidationError validationError = new ValidationError();
		Errors errors = exception.getErrors();
		if (errors.hasGlobalErrors()) {
			// The map is keyed by object name, so when one object has several global errors only
			// the last message is kept.
			Map<String,String> globalMap = Maps.newHashMap();
			for (ObjectError or : errors.getGlobalErrors()) {
				globalMap.put(or.getObjectName(),or.getDefaultMessage());
			}
			validationError.setGlobalErrors(globalMap);
		}
		if (errors.hasFieldErrors()) {
			Map<String,String> fieldMap = Maps.newHashMap();
			for (FieldError fe : errors.getFieldErrors()) {
				// The map is keyed by field, so a field with several errors keeps only the last
				// message. Either map stays unset when its kind of error is absent.
				fieldMap.put(fe.getField(),fe.getDefaultMessage());
			}
			validationError.setFieldErrors(fieldMap);
		}
		return validationError;
	}

	public static String toShortString(Throwable t, int stackTraceItem) {
		StackTraceElement[] stackTrace = t.getStackTrace();
		StringBuilder builder = new StringBuilder(1024);
		builder.append(t.toString());
		builder.append("\t");
		if (stackTrace != null) {
			int i;
			// Prints at most stackTraceItem frames, tab-separated on one line. A count of zero or
			// less gives only the exception text followed by a tab.
			for (i = 0; i < stackTrace.length && i < stackTraceItem; i++) {
				builder.append("\tat ");
				builder.append(stackTrace[i]);
				builder.append("\t");
			}
		}
		return builder.toString();
	}

	public static String toString(Throwable t) {
		StackTraceElement[] stackTrace = t.getStackTrace();
		StringBuilder builder = new StringBuilder(1024);
		builder.append(t.toString());
		builder.append("\n");
		if (stackTrace != null) {
			for (StackTraceElement e : stackTrace) {
				builder.append("\tat ");
				builder.append(e);
				builder.append("\n");
			}
		}
		return builder.toString();
	}

}
