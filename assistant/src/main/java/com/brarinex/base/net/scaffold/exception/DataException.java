package com.brarinex.base.net.scaffold.exception;

import unnamed.ScaffoldResponse;

/**
 * Carries no message; callers read the failed response through getResponse.
 */
public class DataException extends Exception {
    public final ScaffoldResponse response;

    public DataException(ScaffoldResponse response) {
        this.response = response;
    }

    public ScaffoldResponse getResponse() {
        return response;
    }
}
