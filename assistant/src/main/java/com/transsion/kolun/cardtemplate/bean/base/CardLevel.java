package com.transsion.kolun.cardtemplate.bean.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Position of a card part from top to bottom: title 1, reminder 2, content 3, brand 4, operation 5.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CardLevel {
    int value();
}
