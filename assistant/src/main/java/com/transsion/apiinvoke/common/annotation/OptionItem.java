/*
 * One sample argument given as four strings, kept at runtime so that it can be read by reflection
 * through ApiOptions.
 */
package com.transsion.apiinvoke.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * one sample argument of {@link ApiOptions}
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface OptionItem {
    String value();

    String name();

    String type();

    String label();
}
