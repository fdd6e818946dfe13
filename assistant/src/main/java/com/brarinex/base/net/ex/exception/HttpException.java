/*
 * Exception for HTTP failures whose message starts with the NetClient and HttpException simple
 * names, then a code, a message or a response. The static factories build ready-made messages for
 * common failures. Only the response constructor fills the public response field; the others leave
 * it null.
 */
package com.brarinex.base.net.ex.exception;

import unnamed.NetClient;
import unnamed.Response;

/**
 * HTTP异常
 */
public class HttpException extends Exception {

    public Response<?> response;

    public HttpException(int code) {
        super(NetClient.class.getSimpleName() + " " + HttpException.class.getSimpleName() + ": code = " + code);
    }

    public HttpException(String msg) {
        super(NetClient.class.getSimpleName() + " " + HttpException.class.getSimpleName() + ": msg = " + msg);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The response must be non-null, since its toString is called for the message.
     */
    public HttpException(Response<?> response) {
        super(NetClient.class.getSimpleName() + " " + HttpException.class.getSimpleName() + ": response = " + response.toString());
        this.response = response;
    }

    /**
     * The url goes through the String constructor, so the message reads "msg = " followed by the
     * url.
     */
    public static HttpException execError(String url) {
        return new HttpException(url);
    }

    /**
     * For example, code 404 gives a message ending in "msg = url error! http response code is
     * 404!".
     */
    public static HttpException urlError(int code) {
        return new HttpException("url error! http response code is " + code + "!");
    }

    public static HttpException serverError(int code) {
        return new HttpException("server error! http response code is " + code + "!");
    }
}
