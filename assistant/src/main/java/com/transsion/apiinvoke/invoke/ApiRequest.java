/*
 * Describes one call by channel, api and method names plus typed parameters. It is built with
 * Builder and run with invoke or invokeAsync. Both go through dispatch. dispatch tries an api
 * server class registered in this process by api name, then a channel backed by a local service
 * class, and finally the bus. The answer comes as an ApiResponse through a callback.
 */
package com.transsion.apiinvoke.invoke;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.router.APIClassEntity;
import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.oxygenbus.host.OxygenBusHost;

import java.util.ArrayList;
import java.util.List;

/**
 * a call of apiMethod on the api apiName, reached through channel. A local server registered in
 * ApiRouterManager answers first, then a local channel service, then the remote processes on the bus.
 */
public class ApiRequest {
    private static final String TAG = "ApiRequest";
    private final String channelName;
    private final String apiName;
    private final String apiMethod;
    private final TypeValuePair[] parameters;

    private ApiRequest(Builder builder) {
        this.channelName = builder.channel;
        this.apiName = builder.apiName;
        this.apiMethod = builder.apiMethod;
        // Copies the builder's list into a new array, so parameters added to the builder
        // afterwards do not change this request.
        this.parameters = builder.parameters.toArray(new TypeValuePair[0]);
    }

    public String getChannelName() {
        return channelName;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public TypeValuePair[] getRequestParameter() {
        return parameters;
    }

    /**
     * Returns a new array on each call, holding only the values in order; declared types are
     * dropped.
     */
    public Object[] getParameterValues() {
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            values[i] = parameters[i].getValue();
        }
        return values;
    }

    public String getRouterUri() {
        return "apiinvoke://" + channelName + "/" + apiName + "/" + apiMethod;
    }

    /**
     * calls the api and waits for its response; a server that has not answered when the call
     * returns gives an error response
     */
    public ApiResponse invoke() {
        ApiResponse[] result = new ApiResponse[1];
        // The result is only what dispatch delivers before it returns. A channel whose service is
        // not yet running queues the request, so that case yields the "no response" error, and a
        // later answer only writes into the discarded array.
        dispatch(response -> result[0] = response);
        if (result[0] == null) {
            return ApiResponse.error("no response from " + getRouterUri());
        }
        return result[0];
    }

    /**
     * calls the api; the response goes to callback (which may be null) once the server answers
     */
    public void invokeAsync(ApiCallback callback) {
        // The wrapper lets servers call the callback without checking for null, even when the
        // caller passed none.
        dispatch(response -> {
            if (callback != null) {
                callback.response(response);
            }
        });
    }

    private void dispatch(ApiCallback callback) {
        // A server registered in this process for apiName takes precedence over the channel name.
        APIClassEntity apiEntity = ApiRouterManager.getApiEntity(apiName);
        if (apiEntity != null) {
            apiEntity.invoke(this, callback);
            return;
        }
        // When the named channel is unknown, or no channel is named, the channel is found by api
        // name instead.
        ChannelEntity channel = channelName == null ? null : ApiRouterManager.getChannel(channelName);
        if (channel == null) {
            channel = ApiRouterManager.findChannel(apiName);
        }
        // Only a channel with a service class is handled here; other channels fall through to the
        // bus.
        if (channel != null && channel.isLocalService()) {
            channel.invoke(this, callback);
            return;
        }
        if (!OxygenBusHost.isServed(channelName, apiName, apiMethod)) {
            ApiInvokeLog.logWarning(TAG, "no server for " + getRouterUri());
            callback.response(ApiResponse.error("no server for " + getRouterUri()));
            return;
        }
        // Any Exception from the bus call becomes an error response rather than propagating to the
        // caller.
        try {
            callback.response(ApiResponse.success(OxygenBusHost.call(channelName, apiName, apiMethod, getParameterValues())));
        } catch (Exception e) {
            callback.response(ApiResponse.error(String.valueOf(e)));
        }
    }

    @Override
    public String toString() {
        return getRouterUri() + " " + parameters.length + " parameters";
    }

    public static class Builder {
        private String channel;
        private String apiName;
        private String apiMethod;
        private final List<TypeValuePair> parameters = new ArrayList<>();

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder apiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder apiMethod(String apiMethod) {
            this.apiMethod = apiMethod;
            return this;
        }

        /**
         * adds a parameter typed as its own class (Object for null), or a TypeValuePair as given
         */
        public Builder addParameter(Object value) {
            if (value instanceof TypeValuePair) {
                parameters.add((TypeValuePair) value);
            } else {
                // For example, addParameter(5) records Integer.class with 5, since the int is
                // boxed, and addParameter(null) records Object.class with null.
                parameters.add(TypeValuePair.create(value == null ? Object.class : value.getClass(), value));
            }
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
