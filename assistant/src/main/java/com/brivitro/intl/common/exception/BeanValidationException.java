/*
 * Wraps a Spring validation Errors object in a BusinessException whose code and message are always
 * the fixed defaults below. Handlers that catch BusinessException see one generic code, while
 * getErrors gives the field-level detail.
 */
package com.brivitro.intl.common.exception;

import org.springframework.validation.Errors;

public class BeanValidationException extends BusinessException {
	private static final long serialVersionUID = -2294186534286780519L;

	public static final String DEFAULT_BEAN_VALIDATION_EXCEPTION_ERROR_CODE = "99999";
	public static final String DEFAULT_BEAN_VALIDATION_EXCEPTION_MESSAGE = "bean validation error!";

	private Errors errors;

	/**
	 * Constructs a {@code BeanValidationException} with the given validation errors.
	 *
	 * @param errors Errors
	 */
	public BeanValidationException(Errors errors) {
		super(DEFAULT_BEAN_VALIDATION_EXCEPTION_ERROR_CODE, DEFAULT_BEAN_VALIDATION_EXCEPTION_MESSAGE);
		this.errors = errors;
	}

	public Errors getErrors() {
		return errors;
	}

}
