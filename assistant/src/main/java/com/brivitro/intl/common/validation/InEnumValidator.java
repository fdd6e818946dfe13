/*
 * Checks, for Bean Validation, that a value equals the key property of some constant of the enum
 * named in the InEnum annotation. initialize stores the annotation. isValid accepts null and blank
 * strings, rejects values on the annotation's black list by their String form, then reads the key
 * through a no-arg getter on each constant and compares it with equals. The declared type of the
 * key field, found by reflection, fixes the getter's expected return type, so a missing field
 * makes every non-empty value invalid and a missing getter matches nothing.
 */
package com.brivitro.intl.common.validation;

import com.brivitro.intl.common.validation.annotation.InEnum;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * <h3>int 或 String check 是否包含于枚举</h3>
 * <p>{@link InEnum}
 */
public class InEnumValidator implements ConstraintValidator<InEnum, Object> {
    private static final Logger log = LoggerFactory.getLogger(InEnumValidator.class);

    private InEnum constraintAnnotation;

    /**
     * Upper-cases a lowercase ASCII first letter by subtracting 32, so code becomes Code ('c' 99
     * to 'C' 67); expects a non-empty name.
     */
    private String capture(String name) {
        char[] cs = name.toCharArray();
        cs[0] -= 32;
        return String.valueOf(cs);
    }

    /**
     * Looks only at fields declared on the enum class itself, and logs and returns null when none
     * has the key name.
     */
    private Class getKeyType() {
        String key = constraintAnnotation.key();
        Class<? extends Enum> enumClazz = constraintAnnotation.enumClazz();
        try {
            Field field = enumClazz.getDeclaredField(key);
            return field.getType();
        } catch (NoSuchFieldException e) {
            log.error(
                    "no such field: {} in class: {}",
                    key, enumClazz.getName(), e
            );
            return null;
        }
    }

    /**
     * Finds the no-arg method get plus the capitalized key, returning exactly clazz, and calls it
     * on the constant; any lookup or invocation failure is logged and yields null, which matches
     * no value.
     */
    private <T> T getKeyValue(Enum enumObj, final String key, final Class<T> clazz) {
        String methodName = readMethodName(key);
        try {
            MethodType mt = MethodType.methodType(clazz);
            MethodHandle findVirtual = MethodHandles.lookup()
                    .findVirtual(enumObj.getClass(), methodName, mt);
            return (T) findVirtual.invokeWithArguments(enumObj);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            log.error(
                    "no such method: {}. class: {}",
                    methodName, enumObj.getClass().getName(), e
            );
        } catch (Throwable e) {
            log.error(
                    "invoke method: {} failed! Class: {}",
                    methodName, enumObj.getClass().getName(), e
            );
        }
        return null;
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }
        if (value.getClass().equals(String.class) && StringUtils.isBlank((String) value)) {
            return true;
        }
        Class keyType = getKeyType();
        if (keyType == null) {
            return false;
        }
        String key = constraintAnnotation.key();
        Class<? extends Enum> enumClazz = constraintAnnotation.enumClazz();

        // 黑名单
        List<String> black = Arrays.asList(constraintAnnotation.black());
        // The black list wins even when the enum contains the value; matching uses String.valueOf,
        // so Integer 3 is blocked by the entry 3.
        if (black.contains(String.valueOf(value))) {
            return false;
        }

        Enum[] enumConstants = enumClazz.getEnumConstants();
        for (Enum anEnum : enumConstants) {
            Object keyVal = getKeyValue(anEnum, key, keyType);
            // equals is type-strict: for an int key the getter result is boxed to Integer, so
            // Integer 2 matches a constant whose key is 2, but the String 2 does not.
            if (value.equals(keyVal)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initialize(InEnum constraintAnnotation) {
        this.constraintAnnotation = constraintAnnotation;
    }

    /**
     * 给定字段名称 判断相应的 读方法名
     *
     * @param fieldName 字段名称
     * @return get方法名
     */
    private String readMethodName(String fieldName) {
        return "get" + capture(fieldName);
    }
}
