package com.transsion.remote.hook;

import java.lang.reflect.Method;

/**
 * Calls a static method of a class by name, whatever its access, picking the declared method whose
 * parameter count matches the arguments.
 */
public class ReflectUtils {

    @SuppressWarnings("unchecked")
    public static <T> T call(Class<?> cls, String methodName, Object... params) throws ReflectiveOperationException {
        int count = params == null ? 0 : params.length;
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == count) {
                method.setAccessible(true);
                return (T) method.invoke(null, params);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName);
    }
}
