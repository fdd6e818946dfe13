/*
 * Checks a bean against its JSR-303 constraints with one shared validator and returns the
 * violations, rather than throwing, as a Spring binding result named after the bean's simple class
 * name.
 */
package com.brivitro.intl.common.util;

import javax.validation.Validation;

import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.beanvalidation.SpringValidatorAdapter;

/**
 * JSR-303 校验, 结果以 Spring 的 BindingResult 返回
 */
public class ValidatorUtil {

    private static final SpringValidatorAdapter VALIDATOR =
            new SpringValidatorAdapter(Validation.buildDefaultValidatorFactory().getValidator());

    public static BeanPropertyBindingResult validate(Object bean, Class<?>... groups) {
        BeanPropertyBindingResult result = new BeanPropertyBindingResult(bean, bean.getClass().getSimpleName());
        // The cast spreads groups as the varargs hints instead of passing the whole array as a
        // single hint.
        VALIDATOR.validate(bean, result, (Object[]) groups);
        return result;
    }
}
