/*
 * Field annotation kept at runtime so reflection can find fields that hold resource ids.
 * isCollection and isMapValue both default to false.
 */
package com.transsion.kolun.cardtemplate.bean.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
/**
 * 标识类的field为resId字段
 */
public @interface Res {
    boolean isCollection() default false;
    boolean isMapValue() default false;
}
