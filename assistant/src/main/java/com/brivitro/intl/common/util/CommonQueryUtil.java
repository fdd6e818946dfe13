/*
 * Shared helpers for reading values off objects: a blank test, conversion of a value to a List, a
 * reflective field read with a default, and evaluation of a SpEL expression against an object.
 * getValue relies on checkIsNull, so blank strings count as null.
 */
package com.brivitro.intl.common.util;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

import org.apache.commons.lang3.reflect.FieldUtils;
import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;

public class CommonQueryUtil {

    private static final Logger log = LoggerFactory.getLogger(CommonQueryUtil.class);
    /**
     * A single SpEL parser is shared by every parseExpression call.
     */
    private static ExpressionParser parser = new SpelExpressionParser();

    /**
     * 判断传入值是否为空
     */
    public static boolean checkIsNull(Object value) {
        // 如果为空或者是空字符串则为true 否则是false
        return Objects.isNull(value) || (value instanceof String && StringUtils.isBlank((String) value));
    }

    /**
     * 转化列表
     */
    public static List dealArrays(Object value) {
        List arrays = new ArrayList();
        //判空
        if (Objects.isNull(value)) {
            return arrays;
        }
        //list类型直接赋值
        if (value instanceof List) {
            arrays = (List) value;
            //array转list
        } else if (value instanceof Object[]) {
            // Arrays.asList gives a fixed-size view over the array. Other non-null types, such as
            // a Set, yield an empty list.
            arrays = Arrays.asList((Object[]) value);
        }
        return arrays;
    }

    public static Optional<Object> getValue(Object target, Field field, Object defaultValue) {
        Object value = null;
        try {
            value = FieldUtils.readField(field, target, true);
        } catch (IllegalAccessException e) {
            // An access failure is only logged, and the value then falls back to the default.
            log.warn("Field.access.failure : {}", e.getMessage());
        }
        //判空
        value = checkIsNull(value) ? checkIsNull(defaultValue) ? null : defaultValue : value;
        return Optional.ofNullable(value);
    }

    /**
     * 解析表达式
     */
    public static Optional<Object> parseExpression(Object entity, String enAuthExpression) {
        // expression 为空不处理
        Object exp = StringUtils.isNotBlank(enAuthExpression) ? parser.parseExpression(enAuthExpression).getValue(entity) : null;
        return Optional.ofNullable(exp);
    }
}
