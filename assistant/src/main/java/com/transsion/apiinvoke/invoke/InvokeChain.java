package com.transsion.apiinvoke.invoke;

import com.transsion.apiinvoke.invoke.api.ApiCallback;

/**
 * the path of a request through the router: the request and where its response goes
 */
public class InvokeChain {
    private final ApiRequest request;
    private final ApiCallback callback;

    public InvokeChain(ApiRequest request, ApiCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public ApiRequest request() {
        return request;
    }

    /**
     * hands the response to the caller, if it waits for one
     */
    public void proceed(ApiResponse response) {
        if (callback != null) {
            callback.response(response);
        }
    }
}
