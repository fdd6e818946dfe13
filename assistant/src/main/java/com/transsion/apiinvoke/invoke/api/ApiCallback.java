package com.transsion.apiinvoke.invoke.api;

import com.transsion.apiinvoke.invoke.ApiResponse;

/**
 * receives the response of an asynchronous api request
 */
public interface ApiCallback {
    void response(ApiResponse response);
}
