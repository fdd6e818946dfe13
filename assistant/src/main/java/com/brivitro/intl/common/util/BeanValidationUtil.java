/*
 * Runs bean validation through ValidatorUtil, with or without validation groups, and turns any
 * error into a BeanValidationException that carries the binding result. One overload instead
 * raises a single field error from a boolean check.
 */
package com.brivitro.intl.common.util;

import com.brivitro.intl.common.exception.BeanValidationException;

import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.FieldError;

/**
 *
 * @description 模型校验公共封装类
 */
public class BeanValidationUtil {

	public static void beanVali(Object bean){
		BeanPropertyBindingResult validate = ValidatorUtil.validate(bean);
		//校验不通过救济处理
		if(validate.hasErrors()){
			throw new BeanValidationException(validate);
		}
	}

	public static void beanValiList(Object bean,Class group){
		BeanPropertyBindingResult validate = ValidatorUtil.validate(bean,group);
		//校验不通过救济处理
		if(validate.hasErrors()){
			throw new BeanValidationException(validate);
		}
	}

	public static void beanVali(Object bean,Class<?>... group){
		BeanPropertyBindingResult validate = ValidatorUtil.validate(bean,group);
		//校验不通过救济处理
		if(validate.hasErrors()){
			throw new BeanValidationException(validate);
		}
	}

	public static void beanVali(boolean validate, String field, String msg){
		// A false condition is reported as a lone field error under the given field name, so
		// callers catch it like any bean failure. A true one returns silently.
		if(!validate){
			BeanPropertyBindingResult bindingResult = new BeanPropertyBindingResult("", field);
			bindingResult.addError(new FieldError("", field, msg));
			throw new BeanValidationException(bindingResult);
		}
	}

}
