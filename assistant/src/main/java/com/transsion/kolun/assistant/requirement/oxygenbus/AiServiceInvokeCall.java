/*
 * Builds requests for the APPService channel of the apiinvoke bus and runs them synchronously or
 * asynchronously; synchronous calls return the response content on success and null otherwise. The
 * synchronous varargs overload tags IBinder and String[] arguments with an explicit type and adds
 * every other value as it is. The helpers at the bottom fix the API name to KolunAbility,
 * KolunLiving or BluetoothStateService. For the living plugin they also pack the requested method
 * name and its arguments into the parameters of a fixed method.
 */
package com.transsion.kolun.assistant.requirement.oxygenbus;

import android.os.IBinder;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.invoke.api.ApiCallback;

public class AiServiceInvokeCall {
    private static final String APP_SERVICE_CHANNEL_NAME = "APPService";

    /**
     * 无参调用
     * @param serviceName 接口名
     * @param methodName 方法名
     * @param <T> 返回值
     */
    public static <T> T invokeApi(String serviceName, String methodName) {
        ApiRequest request = new ApiRequest.Builder().channel(APP_SERVICE_CHANNEL_NAME).apiName(serviceName)
                .apiMethod(methodName)
                .build();
        ApiResponse response = request.invoke();
        if (response.isSuccess()) {
            return (T) response.content();
        }
        return null;
    }

    public static void invokeApiASync(String serviceName, String methodName, ApiCallback callback, Object... values) {
        ApiRequest.Builder builder = new ApiRequest.Builder().channel(APP_SERVICE_CHANNEL_NAME).apiName(serviceName)
                .apiMethod(methodName);
        if (null != values && values.length > 0) {
            for (Object obj : values) {
                builder.addParameter(obj);
            }
        }
        ApiRequest request = builder.build();
        request.invokeAsync(callback);
    }
    public static <T> T invokeApi(String serviceName, String methodName, Object... values) {
        ApiRequest.Builder builder = new ApiRequest.Builder().channel(APP_SERVICE_CHANNEL_NAME).apiName(serviceName)
                .apiMethod(methodName);
        if (null != values && values.length > 0) {
            for (Object obj : values) {
                // Binder and string-array arguments are wrapped in a TypeValuePair that carries
                // their class explicitly; everything else goes to addParameter unchanged.
                if (obj instanceof IBinder) {
                    builder.addParameter(TypeValuePair.create(IBinder.class, obj));
                } else if (obj instanceof String[]) {
                    builder.addParameter(TypeValuePair.create(String[].class, obj));
                } else {
                    builder.addParameter(obj);
                }
            }
        }
        ApiRequest request = builder.build();
        ApiResponse response = request.invoke();
        if (response.isSuccess()) {
            return (T) response.content();
        }
        return null;
    }

    public static void invokeApiASync(String serviceName, String methodName, Object arg, ApiCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder().channel(APP_SERVICE_CHANNEL_NAME).apiName(serviceName)
                .apiMethod(methodName);
        // A null argument adds no parameter, so the request is then sent with none.
        if (null != arg) {
            builder.addParameter(arg);
        }
        ApiRequest request = builder.build();
        request.invokeAsync(callback);
    }

    public static <T> T invokeAbilityPluginApi(String methodName, Object... values) {
        // methodName becomes the bus method and values the parameters. ApiInvokeImpl passes, for
        // example, "schedule" with "query" and its package name as the leading parameters.
        return invokeApi("KolunAbility", methodName, values);
    }

    public static <T> T invokeLivingPluginApi( String methodName, Object... values) {
        // The living plugin is reached through the fixed method "living": the requested method
        // name goes as the first parameter and the whole values array as a second, single
        // parameter. For example, getStepCalories becomes the parameters ["getStepCalories", empty
        // array].
        return invokeApi("KolunLiving", "living", methodName, values);
    }

    public static <T> T invokeBluetoothServiceApi(String methodName, Object... values) {
        return invokeApi("BluetoothStateService", methodName, values);
    }

    public static void invokeAsyncBluetoothServiceApi(String methodName, ApiCallback callback, Object... values) {
        // Resolves to the overload with the callback before the varargs, so each value becomes its
        // own parameter.
        invokeApiASync("BluetoothStateService", methodName, callback, values);
    }

}
