/*
 * Carries an error code and a reason text as an immutable pair, alongside the named code values
 * that callers compare against getErrorCode. The codes mix small local values from 0 to 3 with
 * numbers matching HTTP statuses 400, 404, 500 and 503. The constructor takes any int, so a code
 * outside this list passes through unchanged.
 */
package com.transsion.kolun.cardtemplate.state;

/**
 * 错误状态类
 */
public class KolunErrorState {
    /**
     * 成功消息
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 服务器问题
     */
    public static final int CODE_ERROR_SERVICE_ERROR = 500;
    /**
     * 请求超时
     */
    public static final int CODE_ERROR_REQUEST_TIMEOUT = 3;
    /**
     * 服务不可用
     */
    public static final int CODE_ERROR_SERVICE_NOT_AVAILABLE = 503;
    /**
     * 客户端请求的语法错误
     */
    public static final int CODE_ERROR_BAD_REQUEST = 400;
    /**
     * 不存在的服务接口
     */
    public static final int CODE_ERROR_URL_NOT_EXIST = 404;
    /**
     * 请求失败
     */
    public static final int CODE_ERROR_REQUEST_FAILED = 2;
    /**
     * 解析失败
     */
    public static final int CODE_ERROR_PARSE_FAILED = 1;

    private final int mErrorCode;
    private final String mReason;

    /**
     * No check ties the reason to the code; CODE_SUCCESS with a non-empty reason is accepted as
     * given.
     */
    public KolunErrorState(int errorCode, String reason) {
        mErrorCode = errorCode;
        mReason = reason;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "KolunErrorState{" +
                "mErrorCode=" + mErrorCode +
                ", mReason='" + mReason + '\'' +
                '}';
    }
}
