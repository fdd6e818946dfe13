package com.transsion.apiinvoke;

/**
 * Marker of a class that serves an api through the router: its {@code @RouterMethod} methods are
 * called by name from an {@link com.transsion.apiinvoke.invoke.ApiRequest}.
 */
public interface IApiService {
}
