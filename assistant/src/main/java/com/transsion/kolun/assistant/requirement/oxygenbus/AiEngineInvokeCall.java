/*
 * Builds requests for the AiEngine channel of the apiinvoke bus, each addressed by service (API)
 * name and method name. A request either runs synchronously, returning the response content on
 * success and null otherwise, or is handed to invokeAsync together with a callback. The overloads
 * differ in whether parameters are passed and in where the callback sits in the argument list.
 */
package com.transsion.kolun.assistant.requirement.oxygenbus;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.api.ApiCallback;

public class AiEngineInvokeCall {
    private static final String AI_ENGINE_CHANNEL_NAME = "AiEngine";

    /**
     * 无参调用
     * @param serviceName 接口名字
     * @param methodName 方法名字
     * @param <T> 返回值
     */
    public static <T> T invokeApi(String serviceName, String methodName) {
        ApiRequest request = new ApiRequest.Builder().channel(AI_ENGINE_CHANNEL_NAME).apiName(serviceName)
                .apiMethod(methodName)
                .build();
        ApiResponse response = request.invoke();
        if (response.isSuccess()) {
            // The cast is unchecked: content of the wrong type fails with ClassCastException where
            // the caller assigns the result, not here.
            return (T) response.content();
        }
        return null;
    }

    /**
     * The whole varargs array goes to one addParameter call, unlike the synchronous varargs
     * overload, which adds each value separately.
     */
    public static void invokeApiASync(String serviceName, String methodName, ApiCallback callback, Object... value) {
        ApiRequest request = new ApiRequest.Builder().channel(AI_ENGINE_CHANNEL_NAME).apiName(serviceName)
                .apiMethod(methodName)
                .addParameter(value)
                .build();
        request.invokeAsync(callback);
    }

    public static <T> T invokeApi(String serviceName, String methodName, Object... values) {
        ApiRequest.Builder builder = new ApiRequest.Builder().channel(AI_ENGINE_CHANNEL_NAME).apiName(serviceName)
                .apiMethod(methodName);
        // A null or empty varargs array adds no parameters, giving the same request as the
        // two-argument overload.
        if (null != values && values.length > 0) {
            for (Object obj : values) {
                builder.addParameter(obj);
            }
        }
        ApiRequest request = builder.build();
        ApiResponse response = request.invoke();
        if (response.isSuccess()) {
            return (T) response.content();
        }
        return null;
    }

    /**
     * Because the callback comes last here, a call with one plain argument and a callback selects
     * this overload rather than the varargs one.
     */
    public static void invokeApiASync(String serviceName, String methodName, Object arg, ApiCallback callback) {
        ApiRequest request = new ApiRequest.Builder().channel(AI_ENGINE_CHANNEL_NAME).apiName(serviceName)
                .apiMethod(methodName)
                .addParameter(arg)
                .build();
        request.invokeAsync(callback);
    }
}
