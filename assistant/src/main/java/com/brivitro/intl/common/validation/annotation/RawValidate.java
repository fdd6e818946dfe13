/*
 * Declares a Bean Validation constraint that RawValidator checks with a Predicate class named on
 * the annotation instead of fixed rules. RUNTIME retention keeps it readable by reflection, and
 * its targets allow fields, getters, parameters and use inside other constraint annotations.
 */
package com.brivitro.intl.common.validation.annotation;

import com.brivitro.intl.common.validation.RawValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.function.Predicate;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * <h3>由 predicate 类判定取值是否合法</h3>
 * <p>{@link RawValidator}
 */
@Documented
@Constraint(validatedBy = RawValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RawValidate {

    String message() default "value is invalid";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * 校验用的 Predicate 实现类, 需有无参构造器
     */
    Class<? extends Predicate> predicate();
}
