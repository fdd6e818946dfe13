/*
 * Holds one api server class of this process and answers requests by reflection. invoke uses
 * findMethod and accepts to pick a public RouterMethod method whose name and arguments fit the
 * request. It then gets the single server instance from getServer and calls the method. A missing
 * method, a reflection failure, or a RuntimeException or other exception thrown by the method is
 * turned into an error ApiResponse for the callback.
 */
package com.transsion.apiinvoke.common.router;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterMethod;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.api.ApiCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * a registered api server class of this process, whose {@link RouterMethod} methods answer requests
 */
public class APIClassEntity {
    private static final String TAG = "APIClassEntity";
    public final String packageName;
    public final String apiName;
    public final Class<?> apiClass;
    public final int constructorType;
    public final long livingTime;
    /**
     * Created lazily by getServer and then reused for every later request to this entity.
     */
    private Object instance;

    private APIClassEntity(String packageName, String apiName, Class<?> apiClass, int constructorType, long livingTime) {
        this.packageName = packageName;
        this.apiName = apiName;
        this.apiClass = apiClass;
        this.constructorType = constructorType;
        this.livingTime = livingTime;
    }

    public static APIClassEntity createLocalServer(String packageName, String apiName, Class<?> apiClass, int constructorType, long livingTime) {
        return new APIClassEntity(packageName, apiName, apiClass, constructorType, livingTime);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. With CONSTRUCTOR_DEFAULT a
     * public getInstance() is tried first; otherwise, or when it is absent, the public no-argument
     * constructor is used. If neither exists, NoSuchMethodException reaches invoke as an error
     * response. If getInstance returns null, instance stays null and creation is tried again on
     * the next call.
     */
    private synchronized Object getServer() throws ReflectiveOperationException {
        if (instance == null) {
            Method getInstance = null;
            if (constructorType == RouterApi.CONSTRUCTOR_DEFAULT) {
                try {
                    getInstance = apiClass.getMethod("getInstance");
                } catch (NoSuchMethodException e) {
                    // made by its constructor below
                }
            }
            // invoke(null) needs getInstance to be static; on an instance method it throws
            // NullPointerException, which invoke reports as an error.
            instance = getInstance != null ? getInstance.invoke(null) : apiClass.getConstructor().newInstance();
        }
        return instance;
    }

    /**
     * calls the method the request names with its parameters; a method whose last parameter is an
     * ApiCallback answers through it, any other answers with its return value
     */
    public void invoke(ApiRequest request, ApiCallback callback) {
        Object[] values = request.getParameterValues();
        // The values carry no declared types, so the method is matched by each value's runtime
        // class.
        Method method = findMethod(request.getApiMethod(), values);
        if (method == null) {
            callback.response(ApiResponse.error("no method " + request.getApiMethod() + " with "
                    + values.length + " parameters in " + apiName));
            return;
        }
        try {
            Object server = getServer();
            // accepts allows one extra parameter only when it is exactly ApiCallback, so this
            // count selects the callback form. In that form the return value is ignored, and the
            // method must answer through the callback itself.
            if (method.getParameterCount() == values.length + 1) {
                Object[] arguments = new Object[values.length + 1];
                System.arraycopy(values, 0, arguments, 0, values.length);
                arguments[values.length] = callback;
                method.invoke(server, arguments);
            } else {
                callback.response(ApiResponse.success(method.invoke(server, values)));
            }
        } catch (InvocationTargetException e) {
            // The cause is unwrapped so that the server method's own exception is logged and
            // reported, not the reflection wrapper.
            ApiInvokeLog.logError(TAG, "invoke " + request, e.getCause());
            callback.response(ApiResponse.error(String.valueOf(e.getCause())));
        } catch (ReflectiveOperationException | RuntimeException e) {
            ApiInvokeLog.logError(TAG, "invoke " + request, e);
            callback.response(ApiResponse.error(String.valueOf(e)));
        }
    }

    private Method findMethod(String name, Object[] values) {
        for (Method method : apiClass.getMethods()) {
            RouterMethod routerMethod = method.getAnnotation(RouterMethod.class);
            // Methods without RouterMethod are skipped, so only annotated public methods,
            // inherited ones included, can be called. Class.getMethods has no set order, so if two
            // methods match, either may be chosen.
            if (routerMethod == null) {
                continue;
            }
            String methodName = routerMethod != null ? routerMethod.methodName() : method.getName();
            if (methodName.equals(name) && accepts(method.getParameterTypes(), values)) {
                return method;
            }
        }
        return null;
    }

    /**
     * For example, types [int, String, ApiCallback] with values [5, null] pass: the count fits the
     * callback form, 5 is an instance of Integer (the boxed int), and the null goes to a
     * non-primitive String.
     */
    private static boolean accepts(Class<?>[] types, Object[] values) {
        boolean withCallback = types.length == values.length + 1 && types[values.length] == ApiCallback.class;
        if (types.length != values.length && !withCallback) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && !box(types[i]).isInstance(values[i])) {
                return false;
            }
            // A null cannot be passed to a primitive parameter, because reflection would have to
            // unbox it.
            if (values[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a primitive to its wrapper so that isInstance can test boxed values; char is the only
     * primitive left for the last return.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    @Override
    public String toString() {
        return "APIClassEntity{" + apiName + " -> " + apiClass.getName() + "}";
    }
}
