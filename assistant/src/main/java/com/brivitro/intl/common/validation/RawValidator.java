/*
 * Runs the Predicate class named in the RawValidate annotation as a Bean Validation check.
 * initialize creates one instance through its no-arg constructor, made accessible so a private
 * constructor also works. isValid then returns that predicate's result for each value, null
 * included.
 */
package com.brivitro.intl.common.validation;

import com.brivitro.intl.common.util.ExceptionUtils;
import com.brivitro.intl.common.validation.annotation.RawValidate;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Predicate;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h3>基于Predicate的JSR-303校验器</h3>
 */
public class RawValidator implements ConstraintValidator<RawValidate, Object> {
    private static final Logger log = LoggerFactory.getLogger(RawValidator.class);

    private Predicate predicate;

    @Override
    public void initialize(RawValidate constraintAnnotation) {
        try {
            Constructor<? extends Predicate> constructor;
            constructor = constraintAnnotation.predicate().getDeclaredConstructor();
            constructor.setAccessible(true);
            this.predicate = constructor.newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            // Failures are logged and rethrown, so the validator is never used without a predicate.
            log.error(
                    "校验器实例化出错,推栈信息:{}{}",
                    System.lineSeparator(), ExceptionUtils.toString(e)
            );
            throw new IllegalStateException("Cannot instantiate predicate " + constraintAnnotation.predicate().getName(), e);
        }
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // There is no null or type check here, so the predicate has to cope with null and with any
        // value type the annotation is placed on.
        return predicate.test(value);
    }
}
