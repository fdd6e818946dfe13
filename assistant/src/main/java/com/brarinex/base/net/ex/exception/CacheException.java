/*
 * Exception for cache failures whose message starts with the NetClient and CacheException simple
 * names, then a code, a message or a response. Only the response constructor keeps the response in
 * the public field; the other constructors leave it null.
 */
package com.brarinex.base.net.ex.exception;

import unnamed.NetClient;
import unnamed.Response;

/**
 * <p>
 * 缓存异常
 * </p>
 */
public class CacheException extends Exception {

    public Response<?> response;

    public CacheException(int code) {
        super(NetClient.class.getSimpleName() + " " + CacheException.class.getSimpleName() + ": code = " + code);
    }

    public CacheException(String msg) {
        super(NetClient.class.getSimpleName() + " " + CacheException.class.getSimpleName() + ": msg = " + msg);
    }

    public CacheException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The response must be non-null, since its toString is called while building the message.
     */
    public CacheException(Response<?> response) {
        super(NetClient.class.getSimpleName() + " " + CacheException.class.getSimpleName() + ": response = " + response.toString());
        this.response = response;
    }

    /**
     * Builds the error for a 304 reply whose cached entry under cacheKey is null or expired; the
     * key is put into the message.
     */
    public static CacheException NULL_AND_304(String cacheKey) {
        return new CacheException("the http response code is 304, but the cache with cacheKey = " + cacheKey + " is null or expired.");
    }
}
