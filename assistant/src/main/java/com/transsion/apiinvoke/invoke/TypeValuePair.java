/*
 * Pairs a parameter value with a declared type, and nothing checks that the value is an instance
 * of that type.
 */
package com.transsion.apiinvoke.invoke;

/**
 * one request parameter with the type it is declared as
 */
public class TypeValuePair {
    private final Class<?> type;
    private final Object value;

    private TypeValuePair(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static TypeValuePair create(Class<?> type, Object value) {
        return new TypeValuePair(type, value);
    }

    public Class<?> getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // For example, create(Integer.class, 5) prints Integer=5.
        return type.getSimpleName() + "=" + value;
    }
}
