/*
 * Declares a Bean Validation constraint whose check InEnumValidator performs; message, groups and
 * payload are the members every constraint annotation must have, and enumClazz, key and black
 * configure the check. RUNTIME retention keeps it readable by reflection at validation time.
 */
package com.brivitro.intl.common.validation.annotation;

import com.brivitro.intl.common.validation.InEnumValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * <h3>int 或 String 须为枚举 enumClazz 中某项的 key 属性值</h3>
 * <p>{@link InEnumValidator}
 */
@Documented
@Constraint(validatedBy = InEnumValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface InEnum {

    // Used as the violation message unless the annotation sets its own.
    String message() default "value is not in enum";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * 枚举类
     */
    Class<? extends Enum> enumClazz();

    /**
     * 枚举中与被校验值比较的属性名, 经 get 方法读取
     */
    String key() default "code";

    /**
     * 黑名单: 即使在枚举中也不通过的值
     */
    String[] black() default {};
}
