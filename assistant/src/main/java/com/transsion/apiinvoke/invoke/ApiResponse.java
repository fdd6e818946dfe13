/*
 * Result of one api call, made only through success or error. A success has content, which may be
 * null, and a null errorMsg. An error has a message and null content.
 */
package com.transsion.apiinvoke.invoke;

/**
 * result of an api request: the returned content, or the error message
 */
public class ApiResponse {
    public final boolean success;
    public final Object content;
    public final String errorMsg;

    private ApiResponse(boolean success, Object content, String errorMsg) {
        this.success = success;
        this.content = content;
        this.errorMsg = errorMsg;
    }

    public static ApiResponse success(Object content) {
        return new ApiResponse(true, content, null);
    }

    public static ApiResponse error(String errorMsg) {
        return new ApiResponse(false, null, errorMsg);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object content() {
        return content;
    }

    @Override
    public String toString() {
        // For example, error("x") prints ApiResponse{error=x}.
        return success ? "ApiResponse{success, content=" + content + "}" : "ApiResponse{error=" + errorMsg + "}";
    }
}
