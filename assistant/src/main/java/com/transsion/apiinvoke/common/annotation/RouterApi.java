package com.transsion.apiinvoke.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a class as the local server of an api; registered by ApiRouterManager.registerApi
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterApi {
    /**
     * the server instance is taken from a static getInstance() when the class has one
     */
    int CONSTRUCTOR_DEFAULT = 0;
    /**
     * a new server instance is made with the no-argument constructor
     */
    int CONSTRUCTOR_NEW = 1;

    String apiName();

    String packageName() default "";

    int constructorType() default CONSTRUCTOR_DEFAULT;

    /**
     * how long (ms) the server instance is kept after its last call; 0 keeps it for the process
     */
    long livingTime() default 0L;
}
